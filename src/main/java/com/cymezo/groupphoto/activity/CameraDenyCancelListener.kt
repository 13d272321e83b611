/*
 * Dismisses the shared loading dialog and sets the guideEnabled flag in AppConfig when the dialog
 * button is clicked, whichever button it is.
 */
package com.cymezo.groupphoto.activity

import android.content.DialogInterface
import com.cymezo.baselibrary.utils.LoadingDialog
import com.cymezo.groupphoto.AppConfig

internal object CameraDenyCancelListener : DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface?, which: Int) {
        LoadingDialog.getInstance().dismiss()
        AppConfig.guideEnabled = true
    }
}
