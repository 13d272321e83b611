/*
 * Bottom popup that lists invoice titles for the user to pick from. Tapping a row passes that
 * title to the choose listener and closes the popup. The edit link on a row and the add button
 * both start AddTitleActivity for a result with request code 1026, so the host activity receives
 * those results. update swaps in a new list, for example after that activity returns.
 */
package com.cymezo.invoice.dialog

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Intent
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.cymezo.invoice.R
import com.cymezo.invoice.activity.AddTitleActivity
import com.cymezo.invoice.activity.createAdapter
import com.cymezo.invoice.activity.formatTaxNumber
import com.cymezo.invoice.activity.setOnSingleClickListener
import com.cymezo.invoice.adapter.BaseAdapter
import com.cymezo.invoice.net.model.Title
import com.lxj.xpopup.core.BottomPopupView

@SuppressLint("ViewConstructor", "SetTextI18n")
class ChooseTitleDialog(private val activity: Activity, private var titles: List<Title.DataBean>) :
        BottomPopupView(activity) {

    private val adapter: BaseAdapter<Title.DataBean> by lazy {
        createAdapter<Title.DataBean>(R.layout.item_invoice_title) { item, data, _ ->
            item.findViewById<TextView>(R.id.tvTitle).text = data.rise_name
            // A rise_type of 0 shows the formatted tax number. Any other value shows the personal
            // label instead.
            if (data.rise_type == 0) {
                item.findViewById<TextView>(R.id.tvCompanyTaxNumber).text = "税号：${data.rise_key?.formatTaxNumber()}"
            } else {
                item.findViewById<TextView>(R.id.tvCompanyTaxNumber).text = "个人"
            }
            // The default badge appears only when state is 1.
            item.findViewById<TextView>(R.id.tvDefault).visibility = if (data.state == 1) View.VISIBLE else View.GONE
            item.findViewById<TextView>(R.id.tvEdit).setOnSingleClickListener {
                // Passes the row's title as the "title" extra for editing. It shares request code
                // 1026 with the add button, so the result code alone does not tell an edit from an
                // add.
                activity.startActivityForResult(
                    Intent(activity, AddTitleActivity::class.java).putExtra("title", data),
                    1026
                )
            }
            item.setBackgroundResource(R.drawable.shape_light_blue_5dp)
        }
    }

    override fun onCreate() {
        super.onCreate()
        findViewById<RecyclerView>(R.id.rvTitle).adapter = adapter
        // The constructor list is shown first. Later lists arrive through update.
        adapter.data = titles
        adapter.setOnItemClickListener { _, _, data ->
            listener?.invoke(data)
            dismiss()
        }
        findViewById<Button>(R.id.btAdd).setOnSingleClickListener {
            activity.startActivityForResult(Intent(activity, AddTitleActivity::class.java), 1026)
        }
        findViewById<ImageView>(R.id.ivClose).setOnClickListener { dismiss() }
    }

    override fun getImplLayoutId() = R.layout.dialog_choose_title

    private var listener: ((Title.DataBean) -> Unit)? = null

    fun setOnChooseTitleListener(block: (Title.DataBean) -> Unit) {
        listener = block
    }

    /**
     * Replaces only the adapter's data. The titles field keeps the constructor list.
     */
    fun update(titles: List<Title.DataBean>) {
        adapter.data = titles
    }
}
