/*
 * Lets this package name the base library's NoMultiClickListener.
 */
package com.cymezo.idPhotoVerify.util

typealias NoMultiClickListener = com.cymezo.baselibrary.base.NoMultiClickListener
