/*
 * Holds one process-wide ConfirmCallback; each set replaces the last, and it may be null.
 */
package com.cymezo.idPhotoVerify.util

object CallbackManager {

    interface ConfirmCallback {

        fun onConfirm();

        fun onCancel();

    }

    var listener: ConfirmCallback? = null

    fun setListener2(listener: ConfirmCallback) {
        this.listener = listener
    }
}
