/*
 * Supplies the shared PhotoDialogUtil instance through a no-argument function, returning
 * getInstance() on each call.
 */
package com.cymezo.groupphoto.activity

import com.cymezo.groupphoto.dialog.PhotoDialogUtil

internal object GroupListPhotoDialogUtilProvider : () -> PhotoDialogUtil {
    override fun invoke(): PhotoDialogUtil = PhotoDialogUtil.getInstance()
}
