/*
 * Loading start and finish hooks with empty defaults, so implementers override only the ones they
 * need.
 */
package com.cymezo.idPhotoVerify.base

interface ViewCallback {
    fun onStartLoading() {}
    fun onFinish() {}
}
