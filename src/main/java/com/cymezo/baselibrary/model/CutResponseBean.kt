package com.cymezo.baselibrary.model

import java.io.Serializable

/**
 * urls: the cut photo on each background colour of the spec, in the spec's colour order.
 */
class CutResponseBean(val result: Result? = null) : BaseCode() {
    class Result(
        val serial_number: String? = null,
        val key: String? = null,
        val url: String? = null,
        val urls: List<String>? = null,
        val spec_id: Int = 0,
        val spec_name: String? = null
    ) : Serializable
}
