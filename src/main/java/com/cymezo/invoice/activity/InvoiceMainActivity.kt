package com.cymezo.invoice.activity

import android.content.Intent
import androidx.activity.viewModels
import androidx.lifecycle.Observer
import com.cymezo.invoice.R
import com.cymezo.invoice.vmodel.ChooseOrderViewModel
import kotlinx.android.synthetic.main.activity_invoice_main.*

/**
 * The invoice home: issue an invoice for paid orders, see the records, manage the titles.
 */
class InvoiceMainActivity : BaseInvoiceActivity() {

    private val model by viewModels<ChooseOrderViewModel>()

    override fun contentViewId() = R.layout.activity_invoice_main

    override fun initEvent() {
        super.initEvent()
        tvIssue.setOnSingleClickListener {
            startActivity(Intent(this, ChooseOrderActivity::class.java))
        }
        tvRecord.setOnSingleClickListener {
            startActivity(Intent(this, InvoiceRecordActivity::class.java))
        }
        tvTitleManage.setOnSingleClickListener {
            startActivity(Intent(this, InvoiceTitleActivity::class.java))
        }
    }

    override fun dataProcessing() {
        super.dataProcessing()
        model.order.observe(this, Observer {
            if (it.isSuccess()) tvOrderCount.text = "可开票订单：${it.data?.size ?: 0}笔"
        })
        refresh()
    }

    /** Reloads the count of orders that can still be invoiced. */
    fun refresh() {
        model.loadOrder()
    }

    /** Back from an issued invoice: its orders are no longer open, so the count starts again. */
    fun reset() {
        tvOrderCount.text = ""
        refresh()
    }
}
