package com.cymezo.idPhotoVerify.util

import android.text.method.ReplacementTransformationMethod

/**
 * 优惠码输入框: lower-case letters are shown in upper case; the text itself is unchanged.
 */
class AmountTransformationMethod : ReplacementTransformationMethod() {
    private val lower = "abcdefghijklmnopqrstuvwxyz".toCharArray()
    private val upper = "ABCDEFGHIJKLMNOPQRSTUVWXYZ".toCharArray()

    override fun getOriginal(): CharArray = lower

    override fun getReplacement(): CharArray = upper
}
