/*
 * Watches a BaseCode result, dismisses the loading dialog, then shows a success message for code
 * 200 or an error otherwise, using a default failure text when error is null.
 */
package com.cymezo.groupphoto.activity

import androidx.lifecycle.Observer
import com.cymezo.baselibrary.model.BaseCode
import com.cymezo.baselibrary.utils.LogHelper
import com.cymezo.baselibrary.utils.LoadingDialog

internal object GroupListEmailResultObserver : Observer<BaseCode> {
    override fun onChanged(code: BaseCode) {
        LoadingDialog.getInstance().dismiss()
        if (code.code != 200) {
            LogHelper.getInstance().showError(code.error ?: "发送邮箱失败")
        } else {
            LogHelper.getInstance().showSuccess("发送邮箱成功")
        }
    }
}
