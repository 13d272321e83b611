/*
 * Serializable, mutable settings for a new group: name, count, owner, info keys, expiry days, spec
 * and optional custom params.
 */
package com.cymezo.baselibrary.model

import java.io.Serializable

class GroupCreateRequestBean(
    var organization_name: String = "",
    var count: Int = 0,
    var owner_number: String = "",
    var info_key: List<String> = emptyList(),
    var expired_day: Int = 0,
    var spec_id: Int = 0,
    var custom_params: CustomParams? = null
) : Serializable
