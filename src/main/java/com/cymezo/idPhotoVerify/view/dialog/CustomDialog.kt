/*
 * Message dialog with a title, a text and 确定 and 取消 buttons. newInstance keeps the title, text,
 * cancel visibility and message gravity in the arguments, which are restored when the fragment is
 * recreated. The listener is set separately and is not in the arguments, so after recreation it is
 * null and the buttons only close the dialog. Each button dismisses the dialog, then calls its
 * callback.
 */
package com.cymezo.idPhotoVerify.view.dialog

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import com.cymezo.idPhotoVerify.R

/**
 * 提示弹窗: a title, a message, 确定 and 取消. Either button closes it.
 */
class CustomDialog : DialogFragment() {

    interface CustomDialogListener {
        fun commit()
        fun cancel()
    }

    private var listener: CustomDialogListener? = null

    companion object {
        /**
         * @param cancelVisibility visibility of the 取消 button (View.VISIBLE or View.GONE)
         * @param msgGravity gravity of the message text
         */
        fun newInstance(title: String, msg: String, cancelVisibility: Int, msgGravity: Int): CustomDialog {
            val dialog = CustomDialog()
            dialog.arguments = Bundle().apply {
                putString("title", title)
                putString("msg", msg)
                // Applied as given: View.VISIBLE shows 取消, View.GONE hides it.
                putInt("cancelVisibility", cancelVisibility)
                putInt("msgGravity", msgGravity)
            }
            return dialog
        }
    }

    fun setClickListener(listener: CustomDialogListener) {
        this.listener = listener
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = inflater.inflate(R.layout.dialog_custom, container, false)
        val args = requireArguments()
        view.findViewById<TextView>(R.id.tv_custom_title).text = args.getString("title")
        view.findViewById<TextView>(R.id.tv_custom_msg).apply {
            text = args.getString("msg")
            // Gravity flags for the message text.
            gravity = args.getInt("msgGravity")
        }
        view.findViewById<View>(R.id.tv_custom_cancel).apply {
            visibility = args.getInt("cancelVisibility")
            setOnClickListener {
                dismiss()
                listener?.cancel()
            }
        }
        view.findViewById<View>(R.id.tv_custom_commit).setOnClickListener {
            dismiss()
            listener?.commit()
        }
        return view
    }
}
