/*
 * On click, logs the save-photo dialog's back analytics event and then dismisses the given
 * MaterialDialog.
 */
package com.cymezo.idPhotoVerify.viewmodel

import android.view.View
import com.afollestad.materialdialogs.MaterialDialog
import com.cymezo.baselibrary.utils.AnalyticsHelper

internal class DismissClickListener(private val dialog: MaterialDialog) : View.OnClickListener {
    override fun onClick(v: View?) {
        AnalyticsHelper.onEvent("形象照保存电子照弹窗", "返回")
        dialog.dismiss()
    }
}
