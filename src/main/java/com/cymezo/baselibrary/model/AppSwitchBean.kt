package com.cymezo.baselibrary.model

/**
 * Extends BaseCode with a nullable Result of five feature flags, each false by default.
 */
class AppSwitchBean(val result: Result? = null) : BaseCode() {
    class Result(
        val aigc: Boolean = false,
        val insurance: Boolean = false,
        val intensive_beauty: Boolean = false,
        val share: Boolean = false,
        val discount: Boolean = false
    )
}
