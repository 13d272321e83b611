/*
 * Lets a view receive the presenter of type T it works with.
 */
package com.cymezo.idPhotoVerify.base

interface ResultCallback<T> {
    fun setPresenter(presenter: T)
}
