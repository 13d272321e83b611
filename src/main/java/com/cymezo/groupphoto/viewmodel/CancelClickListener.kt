/*
 * Click handler that only dismisses its dialog, so no group-creation request is sent.
 */
package com.cymezo.groupphoto.viewmodel

import android.view.View
import com.afollestad.materialdialogs.MaterialDialog

internal class CancelClickListener(
    private val dialog: MaterialDialog
) : View.OnClickListener {
    override fun onClick(view: View?) {
        dialog.dismiss()
    }
}
