/*
 * Supplies the shared SaveDialogUtil instance through a no-argument function, returning
 * getInstance() on each call.
 */
package com.cymezo.groupphoto.activity

import com.cymezo.groupphoto.dialog.SaveDialogUtil

internal object GroupDetailSaveDialogUtilProvider : () -> SaveDialogUtil {
    override fun invoke(): SaveDialogUtil = SaveDialogUtil.getInstance()
}
