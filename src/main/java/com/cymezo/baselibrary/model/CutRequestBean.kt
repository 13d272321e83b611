package com.cymezo.baselibrary.model

/**
 * list_clothes_id takes clothes ids as Int or String.
 */
class CutRequestBean(
    var fair_level: BeautyLevelBean? = null,
    var need_resize: Boolean = false,
    var key: String? = null,
    var oss_path: String? = null,
    var spec_id: Int = 0,
    var custom_params: CustomParams? = null,
    var list_clothes_id: List<*>? = null,
    var intensive_beauty: Int = 0
)
