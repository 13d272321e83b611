/*
 * One order record with ids, spec, payment state and fee, time, extraction code, result URLs and
 * extras. ExtraBean groups a name with its URLs and optional print URLs, and UrlBean wraps a
 * single url. Unlike most records here, it does not extend BaseCode.
 */
package com.cymezo.baselibrary.model

/**
 * fee and pay_fee are in fen, create_time in seconds.
 */
class InfoOrderEle(
    val order_id: String = "",
    val serial_number: String = "",
    val spec_id: Int = 0,
    val spec_name: String? = null,
    val pay_state: Boolean = false,
    val pay_fee: Int = 0,
    val create_time: Long = 0,
    val extraction_code: String? = null,
    val url: String? = null,
    val urls: List<UrlBean>? = null,
    val extra: List<ExtraBean>? = null
) {
    data class ExtraBean(
        val name: String = "",
        val urls: List<String> = emptyList(),
        val urls_print: List<String>? = null
    )

    data class UrlBean(val url: String = "")
}
