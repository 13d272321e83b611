/*
 * Dismisses the shared loading dialog and sets AppConfig.verifyEnabled to true on a click,
 * regardless of the dialog or button passed in.
 */
package com.cymezo.groupphoto.activity

import android.content.DialogInterface
import com.cymezo.baselibrary.utils.LoadingDialog
import com.cymezo.groupphoto.AppConfig

internal object CameraGrantOpenSettingsListener : DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface?, which: Int) {
        LoadingDialog.getInstance().dismiss()
        AppConfig.verifyEnabled = true
    }
}
