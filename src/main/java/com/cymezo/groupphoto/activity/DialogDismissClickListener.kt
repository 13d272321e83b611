/*
 * Closes the MaterialDialog passed in at construction when the view it is attached to is clicked.
 */
package com.cymezo.groupphoto.activity

import android.view.View
import com.afollestad.materialdialogs.MaterialDialog

internal class DialogDismissClickListener(
    private val dialog: MaterialDialog
) : View.OnClickListener {
    override fun onClick(view: View?) {
        dialog.dismiss()
    }
}
