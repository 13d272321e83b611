/*
 * Holds shared compile-time constants, which are inlined where they are used.
 */
package com.cymezo.baselibrary.utils

object Constants {
    /** 一键登录授权页的请求码 */
    const val LOGIN_CONFIG = 222
}
