/*
 * Logs a confirmation when a resend response succeeds and ignores failures; a shared companion
 * instance is offered for registration.
 */
package com.cymezo.invoice.activity

import androidx.lifecycle.Observer

import com.cymezo.baselibrary.utils.LogHelper
import com.cymezo.invoice.net.model.BaseResponse

internal class ResendObserver : Observer<BaseResponse> {
    companion object {
        val instance = ResendObserver()
    }

    override fun onChanged(response: BaseResponse) {
        if (response.isSuccess) {
            LogHelper.showMessage("已发送到指定邮箱")
        }
    }
}
