package com.cymezo.groupphoto

/**
 * 群收照片的配置: token and userId come from link_resources/organization_message.
 */
object AppConfig {
    var guideEnabled = false
    var verifyEnabled = false
    var token = ""
    var userId = ""
}
