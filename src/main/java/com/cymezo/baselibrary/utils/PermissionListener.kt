package com.cymezo.baselibrary.utils

/**
 * Callback pair that reports whether a permission request was granted or denied.
 */
interface PermissionListener {

    fun onGranted()

    fun onDenied()

}
