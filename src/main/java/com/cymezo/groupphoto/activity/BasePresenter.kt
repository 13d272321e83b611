/*
 * Declares start and stop hooks that every presenter implementation must provide.
 */
package com.cymezo.groupphoto.activity

interface BasePresenter {
    fun onStart()

    fun onStop()
}
