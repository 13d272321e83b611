/*
 * Toggles the multi-background choice on each click. It logs an analytics event, flips the shared
 * chooseFlag and publishes the new value through the view model's chooseMulti. It then has the
 * view model refresh the price texts and the choose icon.
 */
package com.cymezo.idPhotoVerify.viewmodel

import android.content.Context
import android.graphics.Bitmap
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.cymezo.baselibrary.utils.AnalyticsHelper
import java.util.ArrayList
import kotlin.jvm.internal.Ref

internal class MultiChoiceClickListener(private val tvPrice: TextView, private val tvPriceOffer: TextView, private val tvPriceStart: TextView, private val ivMultiChoose : ImageView, private val viewModel: PreviewViewModel, private val context: Context, private val list: ArrayList<*>, private val bitmap: Bitmap, private val initialChoose: Boolean, private val chooseFlag: Ref.BooleanRef)
    : View.OnClickListener {
    override fun onClick(v: View?) {
        AnalyticsHelper.onEvent("形象照保存电子照弹窗", "多背景")
        // chooseFlag is a shared Ref, so the flip is kept between clicks: starting false, one
        // click gives true and a second gives false.
        chooseFlag.element = !chooseFlag.element
        viewModel.chooseMulti.value = chooseFlag.element
        // list.size is passed as the count.
        viewModel.updatePrice(tvPrice, tvPriceOffer, chooseFlag.element, list.size,tvPriceStart)
        viewModel.updateMultiChoose(chooseFlag.element, ivMultiChoose)
    }
}
