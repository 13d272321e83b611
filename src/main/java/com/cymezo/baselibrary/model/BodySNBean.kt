/*
 * Extends BaseCode with one nullable serial_number string.
 */
package com.cymezo.baselibrary.model

class BodySNBean(val serial_number: String? = null) : BaseCode()
