/*
 * Lists the user's invoice requests with their state, and lets the user open details, read why one
 * failed, or resend an issued invoice by email. The base activity's initUI, initEvent and
 * dataProcessing hooks attach the adapter, set the item click and subscribe to the view model. Row
 * buttons open dialogs whose confirm actions call back into the view model or start another
 * screen. Resend results go to the shared ResendObserver rather than being handled here.
 */
package com.cymezo.invoice.activity

import android.annotation.SuppressLint
import android.content.Intent
import android.graphics.Color
import android.view.View

import androidx.activity.viewModels
import androidx.lifecycle.Observer

import com.cymezo.invoice.R
import com.cymezo.invoice.adapter.BaseAdapter
import com.cymezo.invoice.net.model.Invoice
import com.cymezo.invoice.net.model.InvoiceRecord
import com.cymezo.invoice.vmodel.InvoiceRecordViewModel
import com.lxj.xpopup.XPopup
import com.lxj.xpopup.interfaces.OnConfirmListener
import com.lxj.xpopup.interfaces.OnInputConfirmListener

import kotlinx.android.synthetic.main.activity_invoice_record.*
import kotlinx.android.synthetic.main.item_invoice_record.view.*

@SuppressLint("SetTextI18n")
class InvoiceRecordActivity : BaseInvoiceActivity() {

    private val model by viewModels<InvoiceRecordViewModel>()

    private val adapter: BaseAdapter<Invoice.DataBean> by lazy {
        // Binds one row per invoice; the row's button shows and acts differently depending on the
        // invoice state.
        createAdapter<Invoice.DataBean>(R.layout.item_invoice_record) { item, data, _ ->
            item.tvPrice.text = "金额：${data.fee.toDouble() / 100}元"
            item.tvHeader.text = "抬头：${data.rise_name}"
            item.tvNumber.text = "发票编号：${data.invoice_id}"
            item.tvTime.text = "开票时间：${formatTime(data.create_time)}"
            // 0：开票中，1：开票成功，2：开票失败
            when (data.state) {
                0 -> {
                    item.tvStatus.text = "开票中"
                    item.tvStatus.setTextColor(Color.parseColor("#FF6A6A"))
                    item.button.visibility = View.GONE
                }
                1 -> {
                    item.tvStatus.text = "开票成功"
                    item.tvStatus.setTextColor(Color.parseColor("#48A600"))
                    item.button.visibility = View.VISIBLE
                    item.button.text = "重新发送"
                    // Resending uses this row's invoice_id, and the stored email is offered as the
                    // starting input.
                    item.button.setThrottleClick {
                        showResend(data.invoice_id, data.email)
                    }
                }
                2 -> {
                    item.tvStatus.text = "开票失败"
                    item.tvStatus.setTextColor(Color.parseColor("#333333"))
                    item.button.visibility = View.VISIBLE
                    item.button.text = "查看原因"
                    // The remark is shown as the failure reason and may be null.
                    item.button.setThrottleClick {
                        showInvoiceFailDialog(data.remark)
                    }
                }
            }
        }
    }

    override fun contentViewId(): Int {
        return R.layout.activity_invoice_record
    }

    override fun initUI() {
        super.initUI()
        rvRecord.adapter = adapter
    }

    override fun initEvent() {
        super.initEvent()
        // Opens InvoiceDetailsActivity for the tapped row, passing its invoice_id under the
        // "invoice_id" extra.
        adapter.setOnItemClick { _, _, data ->
            startActivity(Intent(this@InvoiceRecordActivity, InvoiceDetailsActivity::class.java).apply {
                putExtra("invoice_id", data.invoice_id)
            })
        }
    }

    override fun dataProcessing() {
        super.dataProcessing()
        model.getRecordLiveData().observe(this, object : Observer<InvoiceRecord> {
            override fun onChanged(records: InvoiceRecord) {
                // On an unsuccessful response neither the list nor the empty layout is changed.
                if (records.isSuccess) {
                    // A null or empty list only shows the empty layout, and the adapter keeps
                    // whatever rows it held before.
                    if (records.data.isNullOrEmpty()) {
                        layoutEmpty.visibility = View.VISIBLE
                    } else {
                        layoutEmpty.visibility = View.GONE
                        adapter.setData(records.data)
                    }

                }
            }
        })
        model.getResendLiveData().observe(this, ResendObserver.instance)
        // Both observers are registered before the load is requested.
        model.loadRecords()
    }

    private fun showInvoiceFailDialog(note: String?) {
        XPopup.Builder(this)
            .asConfirm("开票失败", note, object : OnConfirmListener {
                override fun onConfirm() {
                    // Confirming the failure dialog opens ChooseOrderActivity and finishes this
                    // screen, so Back does not return to this list.
                    startActivity(Intent(this@InvoiceRecordActivity, ChooseOrderActivity::class.java))
                    finish()
                }
            })
            .bindLayout(R.layout.dialog_invoice_fail)
            .show()
    }

    private fun showResend(id: String, email: String?) {
        XPopup.Builder(this)
            .asInputConfirm("请填写邮箱地址", null, email, "输入邮箱", object : OnInputConfirmListener {
                override fun onConfirm(text: String) {
                    // The confirmed text is passed on as typed, including an edited or empty
                    // value.
                    model.resendInvoice(id, text)
                }
            })
            .bindLayout(R.layout.dialog_input_email)
            .show()
    }
}
