/*
 * Shows the user's orders as a selectable list, keeps a running count and fee total, and sends the
 * chosen order ids and that total on to IssuesInvoiceActivity. Results from the view model's order
 * LiveData drive the screen. Each successful non-empty load resets the selection and rebinds the
 * select-all checkbox. Per-row changes come back through the adapter's selection listener, which
 * rewrites orderPrice and chooseAll. Fees are summed as integers and divided by 100 only for
 * display.
 */
package com.cymezo.invoice.activity

import android.annotation.SuppressLint
import android.content.Intent
import android.view.View
import androidx.activity.viewModels
import androidx.lifecycle.Observer
import com.cymezo.baselibrary.utils.LogHelper
import com.cymezo.invoice.R
import com.cymezo.invoice.adapter.ChooseOrderAdapter
import com.cymezo.invoice.vmodel.ChooseOrderViewModel
import kotlinx.android.synthetic.main.activity_choose_order.*

@SuppressLint("SetTextI18n")
class ChooseOrderActivity:BaseInvoiceActivity(){



    override fun contentViewId() = R.layout.activity_choose_order

    // Integer fee total of the current selection, written by both the select-all handler and the
    // adapter listener, and sent as "total_price" when moving on.
    private var orderPrice = 0

    // Whether every row is selected; the checkbox flips it and the adapter listener overwrites it
    // with its own all flag.
    private var chooseAll = false

    private val model by viewModels<ChooseOrderViewModel>()

    private val adapter:ChooseOrderAdapter by lazy {  ChooseOrderAdapter() }
    override fun initUI() {
        super.initUI()
        tvPriceTitle.text = getString(R.string.order_num,0)
        rvOrder.adapter = adapter
    }

    override fun dataProcessing() {
        super.dataProcessing()
        // Stops the refresh spinner and hides the bottom bar without showing the empty layout.
        model.error.observe(this, Observer {
            LogHelper.i("网络超时，请重试")
            swipeRefresh.isRefreshing = false
            layoutBottom.visibility = View.GONE
        })
        model.order.observe(this, Observer {

            // The spinner stops for any result, successful or not.
            if(swipeRefresh.isRefreshing){
                swipeRefresh.isRefreshing = false
            }
            if(it.isSuccess()){
                if(it.data.isNullOrEmpty()){
                    layoutEmpty.visibility = View.VISIBLE
                    layoutBottom.visibility = View.GONE
                }else {
                    layoutEmpty.visibility = View.GONE
                    layoutBottom.visibility = View.VISIBLE
                    // A new list arrives with nothing selected, so totals, the counter, the
                    // select-all state and the next button start from zero.
                    chooseAll = false
                    orderPrice = 0
                    btNext.isClickable = false
                    btNext.setBackgroundResource(R.drawable.shape_light_blue_2dp)
                    checkBox.setBackgroundResource(R.mipmap.ic_uncheck)
                    tvPriceTitle.text = getString(R.string.order_num,0)
                    tvTotalPrice.text = "0.0元"
                    adapter.setNewData(it.data)
                    // The handler is registered again on every successful load and captures that
                    // response, so select-all always sums the latest list.
                    checkBox.clickWithTrigger(400){ v ->
                        chooseAll = !chooseAll
                        if( chooseAll)
                        {
                            v.setBackgroundResource(R.mipmap.choiced_icon)
                            adapter.checkAll()
                            orderPrice = 0
                            // Example: fees 150 and 250 give orderPrice 400, shown as "4.0元".
                            it.data!!.forEach {
                                orderPrice += it.fee
                            }
                            tvTotalPrice.text = "${orderPrice/100.toDouble()}元"
                            tvPriceTitle.text = getString(R.string.order_num,it.data!!.size)
                            btNext.isClickable = true
                            btNext.setBackgroundResource(R.drawable.shape_blue_2dp)
                        }
                        else{
                            v.setBackgroundResource(R.mipmap.choicenormal_icon)
                            btNext.setBackgroundResource(R.drawable.shape_light_blue_2dp)
                            adapter.uncheckAll()
                            btNext.isClickable = false
                            tvTotalPrice.text = "0.00元"
                            orderPrice = 0
                            tvPriceTitle.text = "共0笔订单："
                        }
                    }
                }
            }else{
                layoutEmpty.visibility = View.VISIBLE
            }
        })
        // Starts the first load; pull-to-refresh reuses this call and the same observers.
        model.loadOrder()
    }

    override fun initEvent() {
        super.initEvent()
        // The bottom bar stays hidden until a non-empty list arrives.
        layoutBottom.visibility = View.GONE
        btNext.clickWithTrigger{
            val intent = Intent(this, IssuesInvoiceActivity::class.java)
            // Ids come from the adapter's selection, paired with the total the listener or
            // select-all last stored.
            intent.putStringArrayListExtra("order_id",adapter.getOrderIds())
            intent.putExtra("total_price",orderPrice)
            startActivity(intent)
        }
        // The lambda parameter shadows the field, so the field is assigned through this.
        adapter.setSelectionListener { orderNum: Int, orderPrice: Int, all: Boolean ->
            this.orderPrice = orderPrice
            tvPriceTitle.text = getString(R.string.order_num,orderNum)
            tvTotalPrice.text = "${orderPrice/100.toDouble()}元"
            chooseAll = all
            // The next button is clickable only while at least one order is selected.
            if(orderNum > 0){
                btNext.isClickable = true
                btNext.setBackgroundResource(R.drawable.shape_blue_2dp)
            }else{
                btNext.isClickable = false
                btNext.setBackgroundResource(R.drawable.shape_light_blue_2dp)
            }
            if(chooseAll)
                checkBox.setBackgroundResource(R.mipmap.choiced_icon)
            else
                checkBox.setBackgroundResource(R.mipmap.choicenormal_icon)
        }
        swipeRefresh.setOnRefreshListener {
            model.loadOrder()
        }
    }
}
