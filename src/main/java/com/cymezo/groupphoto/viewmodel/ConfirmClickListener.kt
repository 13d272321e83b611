/*
 * Confirms joining a group: shows a loading dialog over the activity, closes the dialog, calls
 * joinGroup with the code, then clears the clipboard via the view model.
 */
package com.cymezo.groupphoto.viewmodel

import android.content.Context
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import com.afollestad.materialdialogs.MaterialDialog
import com.cymezo.baselibrary.utils.LoadingDialog

class ConfirmClickListener(private val dialog: MaterialDialog,
                      private val vm: GroupListVM,
                      private val context: Context,
                      private val text: String,
                      private val code: String)
    :View.OnClickListener{
    override fun onClick(v: View?) {
        // The context must be an AppCompatActivity, or this cast throws.
        LoadingDialog.instance.show(context as AppCompatActivity)
        dialog.dismiss()
        vm.joinGroup(code)
        vm.apply {
            clearClipboardFor(context)
        }
    }

}
