/*
 * Wraps an AlertDialog with two buttons built through a Builder. The ok and cancel texts and
 * actions go straight into AlertDialog.Builder, which closes the dialog after either button. The
 * ok colour is kept aside and applied in show, since the dialog's buttons exist only once it is
 * shown.
 */
package com.cymezo.idPhotoVerify.view.dialog

import android.content.Context
import android.content.DialogInterface
import androidx.appcompat.app.AlertDialog

/**
 * 两个按钮的确认框: Builder(context, cancelable).title().message().ok(){}.cancel(){}.okColor().build().show()
 */
class TwoButtonAlertDialog private constructor(private val dialog: AlertDialog, private val okColor: Int?) {

    fun show() {
        dialog.show()
        // getButton returns null before show, hence this order and the safe call.
        okColor?.let { dialog.getButton(DialogInterface.BUTTON_POSITIVE)?.setTextColor(it) }
    }

    class Builder(context: Context, cancelable: Boolean = true) {
        /**
         * With cancelable false, back and outside taps do not close the dialog.
         */
        private val builder = AlertDialog.Builder(context).setCancelable(cancelable)
        private var okColor: Int? = null

        fun title(title: String) = apply { builder.setTitle(title) }

        fun message(message: String) = apply { builder.setMessage(message) }

        fun ok(text: String, action: () -> Unit) = apply { builder.setPositiveButton(text) { _, _ -> action() } }

        fun cancel(text: String, action: () -> Unit) = apply { builder.setNegativeButton(text) { _, _ -> action() } }

        fun okColor(color: Int) = apply { okColor = color }

        /**
         * Creates the AlertDialog now; later Builder calls do not change it.
         */
        fun build() = TwoButtonAlertDialog(builder.create(), okColor)
    }
}
