/*
 * Registers a CC component, found by the name returned from getName(), that handles the
 * "showActivityInvoice" action by opening InvoiceMainActivity and sending a success result for the
 * call; other actions send no result.
 */
package com.cymezo.invoice

import com.cymezo.invoice.activity.InvoiceMainActivity

import com.billy.cc.core.component.CC
import com.billy.cc.core.component.CCResult
import com.billy.cc.core.component.CCUtil
import com.billy.cc.core.component.IComponent

class InvoiceComponent : IComponent {

    override fun getName(): String {
        return "GomponentInvoice"
    }

    override fun onCall(cc: CC): Boolean {
        return when (cc.actionName) {
            "showActivityInvoice" -> {
                openInvoiceActivity(cc)
                // This branch also returns false, so onCall() returns false for every action.
                false
            }
            else -> false
        }
    }

    /**
     * 跳转到发票主界面，并回传调用结果
     */
    private fun openInvoiceActivity(cc: CC) {
        CCUtil.navigateTo(cc, InvoiceMainActivity::class.java)
        // Success is sent as soon as navigation is started, so the caller gets no outcome from
        // anything done inside InvoiceMainActivity.
        CC.sendCCResult(cc.callId, CCResult.success())
    }
}
