/*
 * Shows the user's invoice titles from InvoiceTitleViewModel in a list, or an empty layout when
 * there are none, and opens AddTitleActivity to add a new title or to open a tapped one. The title
 * list is loaded again on each onResume, so coming back from AddTitleActivity updates the list
 * through the observer set up in dataProcessing.
 */
package com.cymezo.invoice.activity

import android.annotation.SuppressLint
import android.content.Intent
import android.view.View
import android.widget.TextView
import androidx.activity.viewModels
import androidx.lifecycle.Observer
import com.cymezo.invoice.R
import com.cymezo.invoice.adapter.BaseAdapter
import com.cymezo.invoice.net.model.Title
import com.cymezo.invoice.vmodel.InvoiceTitleViewModel
import kotlinx.android.synthetic.main.activity_invoice_title.*

@SuppressLint("SetTextI18n")
class InvoiceTitleActivity : BaseInvoiceActivity() {

    override fun contentViewId(): Int {
        return R.layout.activity_invoice_title
    }

    override fun initUI() {
        super.initUI()
        rvTitle.adapter = adapter
    }

    override fun dataProcessing() {
        super.dataProcessing()
        model.title.observe(this, Observer {
            // Only successful results change the screen; on a failure the list from before stays
            // on show.
            if (it.isSuccess) {
                if (it.data == null || it.data.isEmpty()) {
                    layoutEmpty.visibility = View.VISIBLE
                    rvTitle.visibility = View.GONE
                } else {
                    rvTitle.visibility = View.VISIBLE
                    layoutEmpty.visibility = View.GONE
                }
                // The adapter gets the data whether or not the list is empty.
                adapter.setData(it.data)
            }
        })
    }

    override fun onResume() {
        super.onResume()
        model.loadTitle()
    }

    override fun initEvent() {
        super.initEvent()
        btAdd.setSingleClickListener {
            startActivity(Intent(this, AddTitleActivity::class.java))
        }
        // The tapped item goes to AddTitleActivity under the "title" extra.
        adapter.setOnItemClickListener { _, _, item ->
            startActivity(
                Intent(this, AddTitleActivity::class.java)
                    .putExtra("title", item))
        }
    }

    private val model: InvoiceTitleViewModel by viewModels()

    private val adapter: BaseAdapter<Title.DataBean> by lazy {
        createAdapter<Title.DataBean>(R.layout.item_invoice_title) { item, data, _ ->
            item.findViewById<TextView>(R.id.tvTitle).text = data.rise_name
            // A rise_type of 0 shows the formatted tax number; any other value shows the personal
            // label.
            if (data.rise_type == 0) {
                item.findViewById<TextView>(R.id.tvCompanyTaxNumber).text = "税号：${data.rise_key?.formatTaxNumber()}"
            } else {
                item.findViewById<TextView>(R.id.tvCompanyTaxNumber).text = "个人"
            }
            // INVISIBLE rather than GONE keeps the row's layout the same for default and
            // non-default titles.
            if (data.state == 1) item.findViewById<TextView>(R.id.tvDefault).visibility = View.VISIBLE
            else item.findViewById<TextView>(R.id.tvDefault).visibility = View.INVISIBLE
            item.setBackgroundResource(R.drawable.shape_white_5dp)
        }
    }
}
