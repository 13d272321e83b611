/*
 * Extends BaseCode with a mutable list of group records, so the list can be changed in place. Each
 * record is Serializable and can be passed on alone. It holds names, codes, counts, state,
 * end_time, info keys and custom params.
 */
package com.cymezo.baselibrary.model

import java.io.Serializable

class GroupListBean(val result: MutableList<ResultBean>? = null) : BaseCode() {
    /**
     * state: 0 open, 1 closed; end_time in seconds.
     */
    class ResultBean(
        val organization_name: String = "",
        val spec_name: String? = null,
        val color_name: String? = null,
        val owner_number: String? = null,
        val owner_code: String = "",
        val share_code: String = "",
        val count: Int = 0,
        val preset_count: Int = 0,
        val state: Int = 0,
        val end_time: Long = 0,
        val info_key: List<String> = emptyList(),
        val custom_params: CustomParams? = null
    ) : Serializable
}
