/*
 * Another name for LoadingDialog, so both names refer to one type.
 */
package com.cymezo.baselibrary.util

import com.cymezo.baselibrary.utils.LoadingDialog

typealias LoadingUtil = LoadingDialog
