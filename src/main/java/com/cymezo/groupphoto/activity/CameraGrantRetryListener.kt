/*
 * Dismisses the shared loading dialog and sets AppConfig.verifyEnabled to true when clicked,
 * ignoring which dialog button fired.
 */
package com.cymezo.groupphoto.activity

import android.content.DialogInterface
import com.cymezo.baselibrary.utils.LoadingDialog
import com.cymezo.groupphoto.AppConfig

internal object CameraGrantRetryListener : DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface?, which: Int) {
        LoadingDialog.getInstance().dismiss()
        AppConfig.verifyEnabled = true
    }
}
