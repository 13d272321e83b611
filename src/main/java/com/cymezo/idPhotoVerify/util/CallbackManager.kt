package com.cymezo.idPhotoVerify.util

object CallbackManager {

    interface Callback2 {

        fun onConfirm();

        fun onCancel();

    }

    /**
     * Single shared slot: each set replaces the previous listener, which is held until replaced.
     */
    var listener: Callback2? = null

    fun setListener2(listerner: Callback2) {
        this.listener = listerner
    }
}
