/*
 * Dismisses the shared loading dialog and sets AppConfig.guideEnabled to true on a click, ignoring
 * which button was pressed.
 */
package com.cymezo.groupphoto.activity

import android.content.DialogInterface
import com.cymezo.baselibrary.utils.LoadingDialog
import com.cymezo.groupphoto.AppConfig

internal object CameraDenyOpenSettingsListener : DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface?, which: Int) {
        LoadingDialog.getInstance().dismiss()
        AppConfig.guideEnabled = true
    }
}
