/*
 * Extends BaseCode with a nullable url object holding title and message.
 */
package com.cymezo.baselibrary.model

data class IOSMsgBean(val url: UrlBean? = null) : BaseCode() {
    data class UrlBean(
        val title: String? = null,
        val message: String? = null
    )
}
