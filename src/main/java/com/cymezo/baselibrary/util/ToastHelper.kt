/*
 * Another name for LogHelper, so ToastHelper calls reach the same object.
 */
package com.cymezo.baselibrary.util

import com.cymezo.baselibrary.utils.LogHelper

typealias ToastHelper = LogHelper
