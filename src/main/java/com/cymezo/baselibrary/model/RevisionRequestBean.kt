/*
 * Mutable, all-optional file_size list, custom_text and file_name.
 */
package com.cymezo.baselibrary.model

class RevisionRequestBean(
    var file_size: List<Int>? = null,
    var custom_text: String? = null,
    var file_name: String? = null
)
