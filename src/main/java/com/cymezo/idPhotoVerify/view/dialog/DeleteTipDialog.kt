/*
 * Confirm dialog whose text comes from the type argument: 8 asks to log out, 12 to close the
 * account. Any other value, 11 or a missing argument included, gives the delete-background text.
 * Either button dismisses the dialog, then calls the listener.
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
 * 确认弹窗 by type: 8 退出登录, 11 删除背景, 12 注销账户. Either button closes it.
 */
class DeleteTipDialog : DialogFragment() {

    interface CustomDialogListener {
        fun commit()
        fun cancel()
    }

    private var listener: CustomDialogListener? = null

    companion object {
        fun newInstance(type: Int): DeleteTipDialog {
            val dialog = DeleteTipDialog()
            dialog.arguments = Bundle().apply { putInt("type", type) }
            return dialog
        }
    }

    fun setClickListener(listener: CustomDialogListener) {
        this.listener = listener
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = inflater.inflate(R.layout.dialog_delete_tip, container, false)
        // Picks the message and the confirm-button text together.
        val (content, commit) = when (requireArguments().getInt("type")) {
            8 -> "确定要退出登录吗？" to "退出登录"
            12 -> "注销后账户数据将被清除且无法恢复，确定要注销账户吗？" to "继续注销"
            else -> "确定要删除该背景吗？" to "删除"
        }
        view.findViewById<TextView>(R.id.tv_delete_content).text = content
        view.findViewById<TextView>(R.id.tv_delete_commit).apply {
            text = commit
            setOnClickListener {
                dismiss()
                listener?.commit()
            }
        }
        view.findViewById<View>(R.id.tv_delete_cancel).setOnClickListener {
            dismiss()
            listener?.cancel()
        }
        return view
    }
}
