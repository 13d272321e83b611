package com.cymezo.idPhotoVerify.main

import com.cymezo.baselibrary.utils.LogHelper

//用于支付出错后的回调，toast数据
internal class ToastRunnable(private val message: String) : Runnable{
    /**
     * Posted by onPayError via runOnUiThread; shows the message (logger.info toasts it).
     */
    override fun run() {
        LogHelper.logger.info(message)
    }
}
