/*
 * Keeps one shared list of registered screens so callers can close every one that is not
 * InvoiceMainActivity, and optionally refresh or reset the main screen in the same pass.
 */
package com.cymezo.invoice.activity

object InvoiceActivityStack {
    val instance get() = this

    /**
     * Entries stay in the order they were added and duplicates are allowed; removeActivity drops
     * only the first matching entry.
     */
    private val activities = mutableListOf<BaseInvoiceActivity>()

    fun addActivity(activity: BaseInvoiceActivity) {
        activities.add(activity)
    }

    fun finishAllExceptMain() {
        activities.forEach {
            if (it !is InvoiceMainActivity) {
                it.finish()
            }
        }
    }

    fun finishAllExceptMainAndRefresh() {
        activities.forEach {
            if (it !is InvoiceMainActivity) {
                it.finish()
            } else {
                it.refresh()
            }
        }
    }

    fun finishAllExceptMainAndReset() {
        activities.forEach {
            if (it !is InvoiceMainActivity) {
                it.finish()
            } else {
                it.reset()
            }
        }
    }

    fun removeActivity(activity: BaseInvoiceActivity) {
        activities.remove(activity)
    }
}
