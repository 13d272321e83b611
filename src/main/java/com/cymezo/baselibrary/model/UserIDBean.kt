/*
 * Extends BaseCode with nullable user_key and user_id strings.
 */
package com.cymezo.baselibrary.model

data class UserIDBean(
    val user_key: String? = null,
    val user_id: String? = null
) : BaseCode()
