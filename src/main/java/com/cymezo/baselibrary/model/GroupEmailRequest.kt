/*
 * Mutable email address plus the list of member ids.
 */
package com.cymezo.baselibrary.model

class GroupEmailRequest(
    var email: String? = null,
    var members_id: List<Int>? = null
)
