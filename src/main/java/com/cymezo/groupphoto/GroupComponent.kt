/*
 * Registers the group photo module with CC under the name ComponentGroup. Its two actions open
 * GroupListActivity and send a success result straight away.
 */
package com.cymezo.groupphoto

import com.cymezo.groupphoto.activity.GroupListActivity

import com.billy.cc.core.component.CC
import com.billy.cc.core.component.CCResult
import com.billy.cc.core.component.CCUtil
import com.billy.cc.core.component.IComponent

class GroupComponent : IComponent {

    override fun getName(): String {
        return "ComponentGroup"
    }

    override fun onCall(cc: CC): Boolean {
        // The group list is also the group home page.
        return when (cc.actionName) {
            "showActivityList", "showActivityMain" -> {
                openGroupActivity(cc)
                false
            }
            else -> false
        }
    }

    /**
     * 跳转到群收照片列表，并回传调用结果
     */
    private fun openGroupActivity(cc: CC) {
        CCUtil.navigateTo(cc, GroupListActivity::class.java)
        CC.sendCCResult(cc.callId, CCResult.success())
    }
}
