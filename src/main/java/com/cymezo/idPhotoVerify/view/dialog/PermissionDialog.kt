/*
 * Explains permissions before they are requested. Both buttons dismiss the dialog and then call
 * the listener's dismiss. 去开启 calls goClick first. The listener's dismiss is its own callback,
 * separate from DialogFragment.dismiss.
 */
package com.cymezo.idPhotoVerify.view.dialog

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.DialogFragment
import com.cymezo.idPhotoVerify.R

/**
 * 权限说明: 去开启 asks for the permissions; both buttons close it and tell the listener.
 */
class PermissionDialog : DialogFragment() {

    interface PermissionDialogListerner {
        fun dismiss()
        fun goClick()
    }

    private var listener: PermissionDialogListerner? = null

    fun setOnPermissionDialogListerner(listener: PermissionDialogListerner) {
        this.listener = listener
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = inflater.inflate(R.layout.dialog_permission, container, false)
        view.findViewById<View>(R.id.tv_permission_cancel).setOnClickListener {
            dismiss()
            listener?.dismiss()
        }
        view.findViewById<View>(R.id.tv_permission_go).setOnClickListener {
            // Runs before the dialog closes, so the request starts first.
            listener?.goClick()
            dismiss()
            listener?.dismiss()
        }
        return view
    }
}
