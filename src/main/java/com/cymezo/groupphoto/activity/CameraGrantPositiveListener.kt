/*
 * Handles a dialog button click by dismissing the shared loading dialog and setting
 * AppConfig.verifyEnabled to true.
 */
package com.cymezo.groupphoto.activity

import android.content.DialogInterface
import com.cymezo.baselibrary.utils.LoadingDialog
import com.cymezo.groupphoto.AppConfig

internal object CameraGrantPositiveListener : DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface?, which: Int) {
        LoadingDialog.getInstance().dismiss()
        AppConfig.verifyEnabled = true
    }
}
