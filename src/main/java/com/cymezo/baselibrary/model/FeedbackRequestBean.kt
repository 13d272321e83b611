/*
 * Mutable feedback payload: text, type, device details, order, codes, contact, and a list of image
 * strings that may contain nulls.
 */
package com.cymezo.baselibrary.model

class FeedbackRequestBean(
    var content: String? = null,
    var feed_type: Int = 0,
    var device_model: String? = null,
    var system_version: String? = null,
    var order_id: String? = null,
    var feedback_code: List<String>? = null,
    var user_contact: String? = null,
    var images: List<String?>? = null
)
