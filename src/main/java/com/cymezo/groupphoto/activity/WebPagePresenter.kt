/*
 * Reads the page URL from the hosting activity's intent and then configures and loads the view
 * during construction; the view must be a FragmentActivity or the casts throw.
 */
package com.cymezo.groupphoto.activity

import android.text.TextUtils
import androidx.fragment.app.FragmentActivity

class WebPagePresenter(view: WebPageContract.View) : WebPageContract.Presenter {

	val view: WebPageContract.View = view
	private var url: String?

	init {
		val stringExtra = (view as FragmentActivity).intent.getStringExtra("url")
		url = if (TextUtils.isEmpty(stringExtra))
			""
		else
			stringExtra

		view.initWebView()
		view.loadWebView(url!!)
	}

	override fun onStart() {
	}

	override fun onStop() {
	}

	// 页面右上角按钮: 看完即关闭页面
	override fun onNextClick() {
		(view as FragmentActivity).finish()
	}
}
