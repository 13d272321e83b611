/*
 * Extends BaseCode with a nullable integer android_version.
 */
package com.cymezo.baselibrary.model

data class VersionBean(val android_version: Int? = null) : BaseCode()
