/*
 * Pairs the web page view and presenter interfaces that each side implements.
 */
package com.cymezo.groupphoto.activity

class WebPageContract {
	interface View : BaseView<Presenter> {
		fun loadWebView(url: String)

		fun initWebView()
	}

	interface Presenter : BasePresenter {
		fun onNextClick()
	}
}
