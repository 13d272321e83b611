/*
 * A single shared DialogFragment that shows an animated loading image in a transparent window. The
 * companion creates one instance lazily and returns it from every accessor, and RetrofitCallback
 * closes it after a failed request. onCreateView removes the title bar, blocks cancelling and
 * starts the Glide load. onStart then clears the window background, because the dialog's window is
 * only ready at that point.
 */
package com.cymezo.baselibrary

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.ImageView
import androidx.fragment.app.DialogFragment
import com.bumptech.glide.Glide
import com.cymezo.baselibrary.utils.LogHelper

class GifDialog : DialogFragment() {

    companion object  {
        /**
         * Built on first access under a lock; every accessor below returns this same object.
         */
        val sharedInstance: GifDialog by lazy(LazyThreadSafetyMode.SYNCHRONIZED) { GifDialog() }
        val instance @JvmName("instanceValue") get() = sharedInstance

        @JvmStatic
        fun getInstance() = sharedInstance

        @JvmStatic
        fun get() = sharedInstance
    }

    fun dismissDialog() = dismissGif()

    fun dismissGif() {
        // dialog stays null until the fragment has built its dialog, so calling this before the
        // dialog is shown does nothing.
        if (dialog != null) {
            if (dialog!!.isShowing) {
                dialog!!.dismiss()
            }
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        LogHelper.debug("onCreateView")
        // Must run before any content view is attached. The `dialog!!` relies on DialogFragment
        // creating the dialog before onCreateView.
        dialog!!.requestWindowFeature(Window.FEATURE_NO_TITLE)
        // Back press and outside touches cannot close it; only dismissGif does.
        isCancelable = false
        val view = inflater.inflate(R.layout.dialog_gif, container, false)
        val gifView = view.findViewById<ImageView>(R.id.iv_gif)
        // Glide ties this load to the fragment's lifecycle, so the load stops when the fragment is
        // destroyed.
        Glide.with(this).load(R.drawable.loading).into(gifView)
        return view
    }

    override fun onStart() {
        super.onStart()
        val window = dialog!!.window
        // A transparent background leaves only the inflated layout visible, with no default dialog
        // frame colour.
        window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
    }
}
