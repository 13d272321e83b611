/*
 * Extends BaseCode with members. Each member has an id, picture URL, info values and a nullable
 * hasChecked flag that defaults to false.
 */
package com.cymezo.baselibrary.model

class GroupDetailResultBean(val members: List<MembersBean>? = null) : BaseCode() {
    class MembersBean(
        val id: Int = 0,
        val member_pic_url: String? = null,
        val member_info: List<MemberInfoBean>? = null,
        var hasChecked: Boolean? = false
    ) {
        data class MemberInfoBean(val value: String? = null)
    }
}
