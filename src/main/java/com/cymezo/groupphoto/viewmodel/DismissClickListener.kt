/*
 * Handles the dialog's dismiss action: it only closes the dialog and clears the clipboard through
 * the view model, with no join call and no loading dialog.
 */
package com.cymezo.groupphoto.viewmodel

import android.content.Context
import android.view.View
import com.afollestad.materialdialogs.MaterialDialog

class DismissClickListener(private val dialog: MaterialDialog,
                           private val vm: GroupListVM,
                           private val context: Context,
                           private val text: String,
                           private val code: String)
    :View.OnClickListener{
    override fun onClick(v: View?) {
        dialog.dismiss()
        vm.apply {
            clearClipboardFor(context)
        }
    }

}
