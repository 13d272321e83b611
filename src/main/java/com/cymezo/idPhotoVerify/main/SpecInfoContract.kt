/*
 * Declares the two interfaces through which SpecInfoActivity and its presenter talk. IView holds
 * the callbacks that show loading state and spec details. Presenter holds the calls the screen
 * makes on its presenter. The class has no members of its own and only groups them.
 */
package com.cymezo.idPhotoVerify.main

import android.content.Context
import android.graphics.Bitmap
import android.widget.ListView
import android.widget.TextView
import com.cymezo.baselibrary.model.CustomParams
import com.cymezo.baselibrary.model.SpecColorBean

class SpecInfoContract {
    /**
     * SpecInfoActivity implements this interface.
     */
    interface IView {
        fun hideLoading()
        fun showLoading(tip: String)
        fun updateCustomSpec()
        fun showCustomParams(customParams: CustomParams)
        fun showSpecSize(width: String, height: String, isPrint: Boolean, canCustomText: Boolean)
        /**
         * SpecInfoActivity shows the expand toggle only when total is above 5, and ppi null is
         * shown as no requirement.
         */
        fun showSpecDetail(
            name: String?,
            bgColor: List<SpecColorBean>?,
            sizePx: String,
            sizeMm: String,
            format: String?,
            isExpanded: Boolean,
            total: Int,
            ppi: Int?
        )
        /**
         * Either bound may be null, meaning that side has no limit.
         */
        fun showFileSizeLimit(min: Int?, max: Int?)
        fun onReleaseFaceModule()
        fun refreshList()
    }

    /**
     * SpecInfoActivity calls initFaceModule, subscribe, getIntentData, initAdapter and
     * getNormalSpecData in that order, and unSubscribe then releaseFaceModule on destroy.
     */
    interface Presenter {
        fun initFaceModule(context: Context)
        fun subscribe()
        fun getIntentData()
        fun unSubscribe()
        fun disposeComposite()
        fun getNormalSpecData()
        fun takePic()
        fun releaseFaceModule()
        fun initAdapter(listView: ListView)
        fun detector(bitmap: Bitmap?, type: Float, context: Context)
        fun hideOrShowItem(view: TextView)
        fun checkOrTakePic()
    }
}
