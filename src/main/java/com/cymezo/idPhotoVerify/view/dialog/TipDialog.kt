/*
 * Shows a search tips dialog; the one button only closes it.
 */
package com.cymezo.idPhotoVerify.view.dialog

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.DialogFragment
import com.cymezo.idPhotoVerify.R

/**
 * 如何搜索: tips for the spec search.
 */
class TipDialog : DialogFragment() {

    companion object {
        fun newInstance() = TipDialog()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = inflater.inflate(R.layout.dialog_search_tip, container, false)
        view.findViewById<View>(R.id.tv_tip_ok).setOnClickListener { dismiss() }
        return view
    }
}
