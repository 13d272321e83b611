/*
 * Extends BaseCode with a nullable Serializable result holding pose_pic and key.
 */
package com.cymezo.baselibrary.model

import java.io.Serializable

data class BodyPicBean(val result: ResultBean? = null) : BaseCode() {
    data class ResultBean(
        val pose_pic: String? = null,
        val key: String? = null
    ) : Serializable
}
