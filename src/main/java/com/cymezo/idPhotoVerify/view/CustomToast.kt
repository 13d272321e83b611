/*
 * Builds a centered two-line toast: the constructor inflates custom_toast_layout, sets the two
 * lines into its TextViews, and attaches that view to a new Toast; show() then displays it.
 * makeText has the same call shape as Toast.makeText.
 */
package com.cymezo.idPhotoVerify.view

import android.content.Context
import android.view.Gravity
import android.view.LayoutInflater
import android.widget.TextView
import android.widget.Toast
import com.cymezo.idPhotoVerify.R

class CustomToast(context: Context, firstLine: CharSequence, secondLine: CharSequence, duration: Int) {

    private val toast: Toast?

    companion object {

        fun makeText(context: Context, firstLine: CharSequence, secondLine: CharSequence, duration: Int): CustomToast {
            return CustomToast(context, firstLine, secondLine, duration)
        }

    }

    init {
        // Inflated with a null parent because the toast, not a view group, owns this view.
        val view = LayoutInflater.from(context).inflate(R.layout.custom_toast_layout, null)

        val firstLineTv = view.findViewById<TextView>(R.id.custom_toast_first_line_tv)
        val secondLineTv = view.findViewById<TextView>(R.id.custom_toast_second_line_tv)

        firstLineTv.text = firstLine
        secondLineTv.text = secondLine

        this.toast = Toast(context)
        toast.setDuration(duration)
        toast.setView(view)
        // Centered on screen with zero x and y offsets.
        toast.setGravity(Gravity.CENTER, 0, 0)
    }

    fun show() {
        if (toast != null) toast.show()
    }
}
