/*
 * Singleton loading dialog built with material-dialogs from a custom progress layout and kept
 * non-cancelable. Both show variants first dismiss the dialog held before, then build a new one
 * and store it. dismiss and isShowing act only on that stored dialog. showWithTip also sets the
 * tip text, and showWithText is an alias for it.
 */
package com.cymezo.baselibrary.utils

import android.text.TextUtils
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import com.afollestad.materialdialogs.MaterialDialog
import com.afollestad.materialdialogs.customview.customView
import com.afollestad.materialdialogs.lifecycle.lifecycleOwner
import com.cymezo.baselibrary.R

object LoadingDialog {

    val instance @JvmName("instanceValue") get() = this

    @JvmStatic
    fun getInstance() = this

    /**
     * Only the latest dialog is kept: show closes the one before it, so dismiss always reaches the
     * dialog on screen.
     */
    private var dialog: MaterialDialog? = null

    fun dismiss() {
        dialog?.apply {
            if (this.isShowing)
                this.dismiss()
        }
    }

    fun isShowing(): Boolean {
        return dialog?.isShowing ?: false
    }

    fun show(activity: AppCompatActivity) {
        // Closing the previous dialog before the field is replaced keeps an older dialog from
        // being left on screen with no reference to it.
        dismiss()
        dialog = MaterialDialog(activity).customView(R.layout.custom_progress_dialog_view, null, false, true).apply {
            this.cornerRadius(12f)
            this.cancelable(false)
            this.maxWidth(null, 250)
        }.apply {
            // Binds the dialog to the activity's lifecycle through the material-dialogs lifecycle
            // extension.
            this.lifecycleOwner(activity)
            // When the activity is finishing or destroyed, the dialog is still stored but never
            // shown. isShowing then reports false and dismiss does nothing.
            if (!activity.isFinishing && !activity.isDestroyed) {
                this.show()
            }
        }
    }

    fun showWithText(activity: AppCompatActivity, tip: String) = showWithTip(activity, tip)

    fun showWithTip(context: AppCompatActivity, tip: String) {
        val activity = context
        dismiss()
        dialog = MaterialDialog(activity).customView(R.layout.custom_progress_dialog_view, null, false, true).apply {
            this.cornerRadius(12f)
            this.maxWidth(null, 450)
            this.cancelable(false)
        }.apply {
            val tvTip: TextView = findViewById(R.id.tvTip)
            // An empty tip falls back to the fixed default text below.
            if (TextUtils.isEmpty(tip)) {
                tvTip.text = "\u52a0\u8f7d\u4e2d..."
            } else {
                tvTip.text = tip
            }
            this.lifecycleOwner(activity)
            if (!activity.isFinishing && !activity.isDestroyed) {
                this.show()
            }
        }
    }

}
