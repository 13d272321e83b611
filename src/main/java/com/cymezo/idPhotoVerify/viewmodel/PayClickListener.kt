/*
 * After logging the pay analytics event, sets the view model's price from the shown price text.
 */
package com.cymezo.idPhotoVerify.viewmodel

import android.content.Context
import android.graphics.Bitmap
import android.view.View
import android.widget.TextView
import com.cymezo.baselibrary.base.NoMultiClickListener
import com.cymezo.baselibrary.utils.AnalyticsHelper
import java.util.ArrayList
import kotlin.jvm.internal.Ref

class PayClickListener(private val tvPrice: TextView, private val viewModel: PreviewViewModel, private val context: Context, private val list: ArrayList<*>, private val bitmap: Bitmap, private val initialChoose: Boolean, private val chooseFlag: Ref.BooleanRef)
    : NoMultiClickListener() {
    override fun onNoMultiClick(v: View) {
        AnalyticsHelper.onEvent("形象照保存电子照弹窗","去支付")
        // For example, "12.5" becomes 1250.0, and text that is not a number throws
        // NumberFormatException.
        viewModel.price.value = tvPrice.text.toString().toFloat() * 100
    }
}
