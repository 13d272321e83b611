/*
 * Extends BaseCode with a nullable list of Option entries.
 */
package com.cymezo.baselibrary.model

class DelOptions(val options: List<Option>? = null) : BaseCode()
