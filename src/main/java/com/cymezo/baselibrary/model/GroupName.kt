/*
 * A group name with a mutable selecteded flag, false by default.
 */
package com.cymezo.baselibrary.model

class GroupName(
    val groupName: String,
    var selecteded: Boolean = false
)
