/*
 * Dialog that reads a width and a height in pixels and hands them to the listener. Both fields are
 * trimmed and parsed as Int; empty, non-numeric, overflowing or non-positive input becomes a
 * LogHelper message and nothing is sent. 确定 does not close the dialog; only 取消 does.
 */
package com.cymezo.idPhotoVerify.view.dialog

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import androidx.fragment.app.DialogFragment
import com.cymezo.baselibrary.model.CustomParams
import com.cymezo.baselibrary.utils.LogHelper
import com.cymezo.idPhotoVerify.R

/**
 * 自定义尺寸: width and height in px.
 */
class CustomSpecDialog : DialogFragment() {

    interface CustomSpecDialogListener {
        fun ok(customParams: CustomParams)
    }

    private var listener: CustomSpecDialogListener? = null

    companion object {
        fun instance() = CustomSpecDialog()
    }

    fun setClickListener(listener: CustomSpecDialogListener) {
        this.listener = listener
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = inflater.inflate(R.layout.dialog_custom_spec, container, false)
        val etWidth = view.findViewById<EditText>(R.id.et_spec_width)
        val etHeight = view.findViewById<EditText>(R.id.et_spec_height)
        view.findViewById<View>(R.id.tv_spec_cancel).setOnClickListener { dismiss() }
        view.findViewById<View>(R.id.tv_spec_ok).setOnClickListener {
            // "  600 " gives 600; "12.5" or a number too large for Int gives null, then 0, and is
            // rejected.
            val width = etWidth.text.toString().trim().toIntOrNull() ?: 0
            val height = etHeight.text.toString().trim().toIntOrNull() ?: 0
            if (width <= 0 || height <= 0) {
                LogHelper.info("请输入正确的宽高")
                return@setOnClickListener
            }
            // Sent as a two-item list of strings, width first.
            listener?.ok(CustomParams(px_size = listOf(width.toString(), height.toString())))
        }
        return view
    }
}
