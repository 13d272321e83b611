/*
 * Mutable optional pair of mask_key and original_key.
 */
package com.cymezo.baselibrary.model

class SmudgeBgRequestBean(
    var mask_key: String? = null,
    var original_key: String? = null
)
