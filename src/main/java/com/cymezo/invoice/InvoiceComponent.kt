package com.cymezo.invoice

import com.cymezo.invoice.activity.InvoiceMainActivity

import e.c.b.a.a.c_2
import e.c.b.a.a.e_2
import e.c.b.a.a.f_2
import e.c.b.a.a.l

class InvoiceComponent : l {

    override fun getName(): String {
        return "GomponentInvoice"
    }

    override fun a(cc: c_2): Boolean {
        // Action names other than "showActivityInvoice" are ignored.
        return when (cc.w()) {
            "showActivityInvoice" -> {
                openInvoiceActivity(cc)
                // This branch also returns false, so a() returns false for every action.
                false
            }
            else -> false
        }
    }

    /**
     * 跳转到发票主界面，并回传调用结果
     */
    private fun openInvoiceActivity(cc: c_2) {
        f_2.m(cc, InvoiceMainActivity::class.java)
        val event = e.c.b.a.a.e_2.y()
        c_2.h0(cc.y(), event)
    }
}
