/*
 * Extends BaseCode with user key, user id and a UserInfoBean.Result.
 */
package com.cymezo.baselibrary.model

class LoginResultBean(
    val user_key: String? = null,
    val user_id: String? = null,
    val result: UserInfoBean.Result? = null
) : BaseCode()
