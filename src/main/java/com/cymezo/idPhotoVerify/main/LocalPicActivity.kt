/*
 * Keeps the order list in orders, which the adapter is bound to, and refreshes it from
 * OrderViewModel.orderList; every network answer comes back through observers set up in initUI.
 * Cancelling or deleting takes two round trips. First, askReasons parks the row and type in
 * pendingCancel and asks for the reason options. Then the delOptions observer opens the dialog for
 * that parked row, and a successful delete reloads the list. Printing fetches the print address
 * and opens it in ComposingWebPageActivity.
 */
package com.cymezo.idPhotoVerify.main

import android.content.Intent
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.RecyclerView
import com.afollestad.materialdialogs.MaterialDialog
import com.afollestad.materialdialogs.customview.customView
import com.afollestad.materialdialogs.customview.getCustomView
import com.bumptech.glide.Glide
import com.cymezo.baselibrary.base.BaseActivity
import com.cymezo.baselibrary.base.BaseRecyclerAdapter
import com.cymezo.baselibrary.base.BaseViewHolder
import com.cymezo.baselibrary.base.OnItemClickListener
import com.cymezo.baselibrary.base.setOnNoMultiClick
import com.cymezo.baselibrary.model.InfoOrderEle
import com.cymezo.baselibrary.model.Option
import com.cymezo.baselibrary.utils.LoadingDialog
import com.cymezo.baselibrary.utils.LogHelper
import com.cymezo.idPhotoVerify.R
import com.cymezo.idPhotoVerify.adapter.AdapterOption
import com.cymezo.idPhotoVerify.respository.OrderRepository
import com.cymezo.idPhotoVerify.viewmodel.OrderViewModel
import kotlinx.android.synthetic.main.activity_local_pic.*
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * 我的订单: the user's photo orders; a paid one opens its extraction page, an unpaid one its payment.
 * Orders are deleted with reasons and paid photos can be printed.
 */
class LocalPicActivity : BaseActivity() {

    inner class Presenter {
        /**
         * position indexes orders as the list stands when the dialog confirms.
         */
        fun cancelOrder(position: Int, reasons: ArrayList<String>) = mModel.delOrder(orders[position].order_id, reasons)
    }

    val presenter = Presenter()
    /** 取消/删除原因 */
    val options = ArrayList<Option>()
    val selectedTypes = ArrayList<String>()
    /** The dialog asking for the reasons */
    lateinit var reasonDialog: MaterialDialog

    private val mModel: OrderViewModel by lazy {
        ViewModelProvider(this, OrderViewModel.OrderVMFactory(OrderRepository.getInstance())).get(OrderViewModel::class.java)
    }
    private val orders = ArrayList<InfoOrderEle>()
    /**
     * Holds [position, type] between askReasons and the arrival of the options. It is cleared
     * after use so that a later options update does not reopen the dialog.
     */
    private var pendingCancel: IntArray? = null
    /**
     * Used with create_time in seconds, which convert multiplies by 1000 into the milliseconds
     * Date needs, so 1700000000 becomes 1700000000000.
     */
    private val timeFormat = SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA)
    private val mAdapter by lazy { object : BaseRecyclerAdapter<InfoOrderEle>(this, R.layout.item_local_pic, orders) {
        override fun convert(holder: BaseViewHolder, position: Int, item: InfoOrderEle) {
            Glide.with(this@LocalPicActivity).load(item.url).into(holder.findView<ImageView>(R.id.iv_local_photo))
            holder.setText(R.id.tv_local_name, item.spec_name ?: "")
            holder.setText(R.id.tv_local_order, "订单号：${item.order_id}")
            holder.setText(R.id.tv_local_time, timeFormat.format(Date(item.create_time * 1000)))
            // pay_fee is in hundredths: 1250 shows as "待支付 ¥12.50", and %02d pads 5 to "¥0.05".
            holder.setText(R.id.tv_local_state, if (item.pay_state) "已支付" else String.format(Locale.CHINA, "待支付 ¥%d.%02d", item.pay_fee / 100, item.pay_fee % 100))
            // The type decided here travels with the row through askReasons and pendingCancel to
            // the dialog.
            val type = if (item.pay_state) 5 else 4
            holder.setText(R.id.tv_local_delete, if (type == 4) "取消订单" else "删除")
            // Only starts fetching the reasons; the dialog appears once delOptions answers.
            holder.findView<View>(R.id.tv_local_delete).setOnClickListener { askReasons(position, type) }
            val print = holder.findView<View>(R.id.tv_local_print)
            print.visibility = if (item.pay_state) View.VISIBLE else View.GONE
            print.setOnClickListener {
                // The printPlatform observer in initUI closes this dialog.
                LoadingDialog.show(this@LocalPicActivity)
                mModel.printPlatform(item.serial_number, true, 0)
            }
        }
    } }

    override fun getView(): Int = R.layout.activity_local_pic

    override fun initUI() {
        rv_local_pic.adapter = mAdapter
        mModel.orderList.observe(this, Observer {
            LoadingDialog.dismiss()
            if (it.code == 200) {
                orders.clear()
                orders.addAll(it.result ?: emptyList())
                mAdapter.notifyDataSetChanged()
            } else {
                LogHelper.error(it.error ?: "获取订单列表失败")
            }
            // On failure, orders keeps its previous contents, so the empty label reflects the last
            // good list.
            tv_local_empty.visibility = if (orders.isEmpty()) View.VISIBLE else View.GONE
        })
        mModel.delOptions.observe(this, Observer {
            options.clear()
            options.addAll(it.options ?: emptyList())
            // Options that arrive with nothing parked only refresh the list; with a parked
            // request, the dialog opens for it.
            pendingCancel?.let { pending -> showReasons(pending[0], pending[1]) }
            pendingCancel = null
        })
        mModel.delSuccess.observe(this, Observer {
            LoadingDialog.dismiss()
            if (it) {
                LogHelper.info("已删除")
                // The list is fetched again so the removed order disappears; a false result leaves
                // the list as it is.
                mModel.getOrderList()
            }
        })
        mModel.printPlatform.observe(this, Observer {
            LoadingDialog.dismiss()
            startActivity(Intent(this, ComposingWebPageActivity::class.java)
                .putExtra("url", it.toString()).putExtra("UserAgent", "app/photoApp"))
        })
        LoadingDialog.show(this)
        mModel.getOrderList()
    }

    override fun initEvent() {
        mAdapter.setOnItemClickListener(object : OnItemClickListener<InfoOrderEle> {
            override fun onItemClick(itemView: View, position: Int, item: InfoOrderEle) {
                // page "local" makes ExtractPicActivity return here on back instead of going home.
                // Unpaid orders go to payment with the fee in hundredths.
                val intent = if (item.pay_state) {
                    Intent(this@LocalPicActivity, ExtractPicActivity::class.java)
                        .putExtra("order_id", item.order_id).putExtra("spec_id", item.spec_id).putExtra("page", "local")
                } else {
                    Intent(this@LocalPicActivity, PaymentActivity::class.java)
                        .putExtra("fromWhere", "Local").putExtra("orderId", item.order_id).putExtra("fee", item.pay_fee)
                }
                startActivity(intent)
            }
        })
        tv_local_print_orders.setOnClickListener { ActivityNavigator(this).openOrderPage() }
    }

    private fun askReasons(position: Int, type: Int) {
        pendingCancel = intArrayOf(position, type)
        mModel.getOptions()
    }

    /**
     * type 4 cancels an unpaid order, 5 deletes a paid one; the first reason starts checked.
     */
    private fun showReasons(position: Int, type: Int) {
        // Every dialog starts with only the first reason checked; with no options, nothing is
        // checked.
        options.forEachIndexed { i, option -> option.checked = i == 0 }
        // A new dialog is built each time and replaces reasonDialog, which the back button
        // dismisses.
        reasonDialog = MaterialDialog(this).customView(R.layout.dialog_cancel_order)
        val view = reasonDialog.getCustomView()
        view.findViewById<TextView>(R.id.tv_cancel_title).text = if (type == 4) "请选择取消原因" else "请选择删除原因"
        view.findViewById<RecyclerView>(R.id.rv_cancel_options).adapter = AdapterOption(this, R.layout.item_cancel_option, options)
        // LocalPicActivityCancelDialog handles the confirmation, given the type and the row.
        view.findViewById<View>(R.id.tv_cancel_confirm).setOnNoMultiClick(LocalPicActivityCancelDialog(this, type, position))
        view.findViewById<View>(R.id.tv_cancel_back).setOnClickListener { reasonDialog.dismiss() }
        reasonDialog.show()
    }
}
