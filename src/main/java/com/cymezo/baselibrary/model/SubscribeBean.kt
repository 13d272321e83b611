/*
 * Extends BaseCode with a nullable list of SubscribResult entries.
 */
package com.cymezo.baselibrary.model

class SubscribeBean(val result: List<SubscribResult>? = null) : BaseCode()
