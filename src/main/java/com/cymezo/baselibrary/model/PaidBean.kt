/*
 * Extends BaseCode with the paid_offer list of PaidData, empty by default.
 */
package com.cymezo.baselibrary.model

data class PaidBean(val paid_offer: List<PaidData> = emptyList()) : BaseCode()
