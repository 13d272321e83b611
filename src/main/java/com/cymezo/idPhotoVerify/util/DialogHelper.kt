/*
 * Shows a DialogFragment only while it is not already added, since show on an added fragment
 * throws.
 */
package com.cymezo.idPhotoVerify.util

import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager

/**
 * Shows a dialog unless it is already added.
 */
object DialogHelper {
    val instance get() = this

    fun show(manager: FragmentManager, dialog: DialogFragment, tag: String) {
        if (!dialog.isAdded) dialog.show(manager, tag)
    }

    fun showDialog(manager: FragmentManager, dialog: DialogFragment, tag: String) = show(manager, dialog, tag)
}
