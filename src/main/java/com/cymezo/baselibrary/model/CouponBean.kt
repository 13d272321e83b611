/*
 * Extends BaseCode with a replaceable result holding an untyped unused list.
 */
package com.cymezo.baselibrary.model

class CouponBean(var result: Result? = null) : BaseCode() {
    class Result(val unused: List<Any>? = null)
}
