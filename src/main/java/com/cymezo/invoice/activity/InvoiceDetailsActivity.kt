/*
 * Shows one invoice record, loaded by the id in the "invoice_id" extra, and fills in the amount,
 * title, number, time, email, status and remark once InvoiceRecordViewModel posts it.
 */
package com.cymezo.invoice.activity

import android.annotation.SuppressLint
import android.view.View
import androidx.activity.viewModels
import androidx.lifecycle.Observer
import com.cymezo.invoice.R
import com.cymezo.invoice.vmodel.InvoiceRecordViewModel
import kotlinx.android.synthetic.main.activity_invoice_details.*

@SuppressLint("SetTextI18n")
class InvoiceDetailsActivity : BaseInvoiceActivity() {

    private val model by viewModels<InvoiceRecordViewModel>()

    override fun contentViewId() = R.layout.activity_invoice_details

    override fun dataProcessing() {
        super.dataProcessing()
        model.invoice.observe(this, Observer { invoice ->
            val data = invoice.data
            if (!invoice.isSuccess || data == null) {
                tvStatus.text = invoice.error ?: "加载失败"
                return@Observer
            }
            // fee is in cents, so 1990 shows as 19.9元; the Double text drops a trailing zero.
            tvPrice.text = "金额：${data.fee.toDouble() / 100}元"
            tvHeader.text = "抬头：${data.rise_name}"
            tvNumber.text = "发票编号：${data.invoice_id}"
            tvTime.text = "开票时间：${formatTime(data.create_time)}"
            tvEmail.text = "接收邮箱：${data.email ?: "未填写"}"
            // State 0 means in progress and 1 means issued; any other value shows as failed.
            tvStatus.text = when (data.state) {
                0 -> "开票中"
                1 -> "开票成功"
                else -> "开票失败"
            }
            tvRemark.visibility = if (data.remark.isNullOrBlank()) View.GONE else View.VISIBLE
            tvRemark.text = "失败原因：${data.remark}"
        })
        // The observer is set before loading starts; a missing extra passes an empty id.
        model.loadInvoice(intent.getStringExtra("invoice_id") ?: "")
    }
}
