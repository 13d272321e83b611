/*
 * A shared runnable that shows the poster download failure message.
 */
package com.cymezo.idPhotoVerify.main

import com.cymezo.baselibrary.utils.LogHelper

internal val PosterErrorRunnable = Runnable { LogHelper.showError("下载失败,请重试！") }
