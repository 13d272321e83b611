/*
 * Extends BaseCode with the feedback list, empty by default.
 */
package com.cymezo.baselibrary.model

data class Information(val feedbacks: List<Feedback> = emptyList()) : BaseCode()
