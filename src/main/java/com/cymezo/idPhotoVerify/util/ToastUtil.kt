/*
 * Makes ToastUtil another name for LogHelper, so its calls reach LogHelper.
 */
package com.cymezo.idPhotoVerify.util

import com.cymezo.baselibrary.utils.LogHelper

typealias ToastUtil = LogHelper
