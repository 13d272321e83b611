/*
 * Lets a view receive the presenter of type T that drives it.
 */
package com.cymezo.groupphoto.activity

interface BaseView<T> {
	fun setPresenter(presenter: T)
}
