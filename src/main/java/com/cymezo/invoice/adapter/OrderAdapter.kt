/*
 * Shows orders as checkable rows with their id, formatted creation time and price. Whether an
 * order is selected is stored in each Order.DataBean's isChecked flag, so the row checkboxes, the
 * row taps, checkAll/uncheckAll and getOrderIds all read and write the same state. After each row
 * tap, the optional selection listener gets the new checked count, the summed fee and whether
 * every order is checked.
 */
package com.cymezo.invoice.adapter

import android.annotation.SuppressLint
import android.view.View
import android.widget.CheckBox
import android.widget.TextView
import com.cymezo.invoice.R
import com.cymezo.invoice.activity.formatTime
import com.cymezo.invoice.net.model.Order

class OrderAdapter : BaseAdapter<Order.DataBean>(layoutId = R.layout.item_order) {

    /**
     * Receives (number checked, sum of their fee values, all checked). It is called only from row
     * taps, not from checkAll or uncheckAll.
     */
    private var selectionListener: ((checkedCount: Int, checkedFee: Int, isAllChecked: Boolean) -> Unit)? = null

    @SuppressLint("SetTextI18n")
    override fun convert(item: View, data: Order.DataBean, position: Int) {
        item.findViewById<TextView>(R.id.tvOrderId).text = "订单编号：${data.order_id}"
        item.findViewById<TextView>(R.id.tvTime).text = data.createTime.formatTime()
        item.findViewById<CheckBox>(R.id.checkBox).isChecked = data.isChecked
        // fee is divided by 100.0 for display, so a fee of 1250 shows as "12.5元".
        item.findViewById<TextView>(R.id.tvPrice).text = "${data.fee / 100.0}元"

        item.setOnClickListener {
            // The toggle runs before the totals are collected, so the listener sees the state
            // after this tap.
            toggleItem(position)
            selectionListener?.let { block ->
                val checkedOrders = collectCheckedOrders()
                // The whole row acts as the toggle. isAllChecked is true only when the checked
                // count equals the full list size.
                block(checkedOrders.size, checkedOrders.sumFees(), checkedOrders.size == this.data.size)
            }
        }
    }

    private fun collectCheckedOrders(): List<Order.DataBean> {
        return data.filter { it.isChecked }
    }

    private fun setItemChecked(position: Int, isChecked: Boolean) {
        data[position].isChecked = isChecked
        notifyItemChanged(position)
    }

    private fun toggleItem(position: Int) {
        val target = data[position]
        setItemChecked(position, !target.isChecked)
    }

    /**
     * The total stays in raw fee units, so 1250 plus 300 reports 1550, not 15.5.
     */
    private fun List<Order.DataBean>.sumFees() = sumBy { it.fee }

    fun checkAll() {
        data.forEach { it.isChecked = true }
        // Every row is rebound, but the selection listener is not told, so the caller must update
        // any totals it shows.
        notifyDataSetChanged()
    }

    fun uncheckAll() {
        data.forEach { it.isChecked = false }
        notifyDataSetChanged()
    }

    fun setSelectionListener(block: (checkedCount: Int, checkedFee: Int, isAllChecked: Boolean) -> Unit) {
        selectionListener = block
    }

    /**
     * Returns the ids of the checked orders in list order, or an empty list when none are checked.
     */
    fun getOrderIds(): ArrayList<String> {
        val list = ArrayList<String>()
        collectCheckedOrders().forEach { list.add(it.order_id) }
        return list
    }
}
