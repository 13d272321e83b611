/*
 * A shared runnable that shows the message that a poster is downloading.
 */
package com.cymezo.idPhotoVerify.main

import com.cymezo.baselibrary.utils.LogHelper

internal val PosterSavingRunnable = Runnable { LogHelper.showInfo("正在下载海报...") }
