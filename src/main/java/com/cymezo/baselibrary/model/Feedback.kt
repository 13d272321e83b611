/*
 * One feedback entry: time, order, content, and whether and how it was replied to.
 */
package com.cymezo.baselibrary.model

data class Feedback(
    val create_time: String? = null,
    val order_id: String? = null,
    val content: String? = null,
    val replied: Boolean = false,
    val replied_content: String? = null
)
