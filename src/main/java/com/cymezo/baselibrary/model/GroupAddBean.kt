/*
 * Mutable info_value list and order_id, both empty by default.
 */
package com.cymezo.baselibrary.model

class GroupAddBean(
    var info_value: List<String> = emptyList(),
    var order_id: String = ""
)
