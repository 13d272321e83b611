/*
 * Extends BaseCode with a nullable list of InfoOrderEle order records.
 */
package com.cymezo.baselibrary.model

class OrderListInfoEleBean(val result: List<InfoOrderEle>? = null) : BaseCode()
