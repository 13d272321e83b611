/*
 * Extends BaseCode with one nullable InfoOrderEle order record.
 */
package com.cymezo.baselibrary.model

data class OrderInfoEleBean(val result: InfoOrderEle? = null) : BaseCode()
