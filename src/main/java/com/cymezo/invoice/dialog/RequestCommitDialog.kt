package com.cymezo.invoice.dialog

import android.annotation.SuppressLint
import android.content.Context
import android.view.View
import com.cymezo.invoice.R
import com.lxj.xpopup.core.CenterPopupView

/**
 * Tells the user the invoice request was sent; the listener runs when it is confirmed.
 */
@SuppressLint("ViewConstructor")
class RequestCommitDialog(context: Context) : CenterPopupView(context) {

    private var listener: (() -> Unit)? = null

    fun setListener(block: () -> Unit) {
        listener = block
    }

    override fun getImplLayoutId() = R.layout.dialog_request_commit

    override fun onCreate() {
        super.onCreate()
        findViewById<View>(R.id.btConfirm).setOnClickListener {
            dismiss()
            listener?.invoke()
        }
    }
}
