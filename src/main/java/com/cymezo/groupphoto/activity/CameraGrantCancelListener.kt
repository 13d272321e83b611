/*
 * Dismisses the shared loading dialog and sets AppConfig.verifyEnabled to true when clicked,
 * whichever dialog button it is.
 */
package com.cymezo.groupphoto.activity

import android.content.DialogInterface
import com.cymezo.baselibrary.utils.LoadingDialog
import com.cymezo.groupphoto.AppConfig

internal object CameraGrantCancelListener : DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface?, which: Int) {
        LoadingDialog.getInstance().dismiss()
        AppConfig.verifyEnabled = true
    }
}
