/*
 * Extends BaseCode with one nullable result string.
 */
package com.cymezo.baselibrary.model

class PhoneNumberBean(val result: String? = null) : BaseCode()
