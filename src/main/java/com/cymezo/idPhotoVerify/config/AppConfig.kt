package com.cymezo.idPhotoVerify.config

import com.cymezo.baselibrary.StoragePaths

/**
 * 运行时配置: the account and switches the screens share while the app runs.
 */
object AppConfig {
    var debugEnabled = false
    var phoneNumber = ""
    var userId = ""
    var shareEnabled = false
    var isCacheEnabled = false
    var isFaceDetectEnabled = true
    /** 用户key, sent with each request */
    var userKey = ""
    var accountId = ""
    var shareText = ""
    var autoCrop = true
    /** 裁剪订单的价格(分): the crop's payment page shows it; the server charges the crop order the same */
    var cropPrice = 990
    var subscribeAgreementUrl = ""
    @JvmField
    val storagePath = StoragePaths.appDirPath
    /** 缓存目录 and the folder photos are saved to */
    @JvmField
    val CACHE_PATH = "$storagePath/cache"
    @JvmField
    val SAVE_DIR = storagePath
}
