package com.cymezo.idPhotoVerify.viewmodel

import android.widget.ImageView
import android.widget.TextView
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.cymezo.baselibrary.base.BaseViewModel
import com.cymezo.idPhotoVerify.R
import com.cymezo.idPhotoVerify.respository.PreviewRepository
import java.util.Locale

/**
 * 预览页: price of the e-photo (one background colour, or all of them), and the cut-outs.
 */
class PreviewViewModel(val repository: PreviewRepository) : BaseViewModel() {

    /** 支付金额, in cents */
    val price by lazy(PayClickLambda)
    val chooseMulti by lazy(ChooseMultiFactory)
    val cutResponseBean by lazy(CutResponseBeanFactory)
    val bodySn by lazy(BodySnBeanFactory)
    val appSwitch by lazy(AppSwitchBeanFactory)
    val userInfo by lazy(UserInfoLambda)
    val printPlatform by lazy(PrintPlatformLambda)
    val searchSpecIdBean by lazy(SearchSpecIdBeanLambda)
    val smudgResponseBean by lazy(SmudgResponseBeanLambda)
    val textBean by lazy(TextBeanLambda)
    val listSmudgResponseBean by lazy(ListSmudgResponseBeanLambda)

    /**
     * Shows the price in yuan: one colour, or every colour for MULTI_PRICE more.
     */
    fun updatePrice(tvPrice: TextView, tvPriceOffer: TextView, multi: Boolean, size: Int, tvPriceStart: TextView) {
        val fee = if (multi) PRICE + MULTI_PRICE else PRICE
        tvPriceStart.text = "¥"
        tvPrice.text = String.format(Locale.CHINA, "%d.%02d", fee / 100, fee % 100)
        tvPriceOffer.text = if (multi) "含${size}种背景色" else "1种背景色"
    }

    fun updateMultiChoose(multi: Boolean, ivMultiChoose: ImageView) {
        ivMultiChoose.setImageResource(if (multi) R.mipmap.choiced_icon else R.mipmap.choicenormal_icon)
    }

    companion object {
        const val PRICE = 1990
        const val MULTI_PRICE = 1000

        fun getRepository(viewModel: PreviewViewModel) = viewModel.repository
    }

    class PreviewVMFactory(private val repository: PreviewRepository) : ViewModelProvider.NewInstanceFactory() {
        @Suppress("UNCHECKED_CAST")
        override fun <T : ViewModel> create(modelClass: Class<T>): T = PreviewViewModel(repository) as T
    }
}

/**
 * Holds the view model whose repository and results the cut-out polls use.
 */
class BeautyResponseFetcher(val viewModel: PreviewViewModel)
