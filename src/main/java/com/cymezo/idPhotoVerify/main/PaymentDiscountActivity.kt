/*
 * Runs the checkout screen for a coupon or recharge order. On start it asks PayViewModel to create
 * an order from the intent's type and activity id, then shows the order number and a countdown
 * measured from the order's creation time. The user picks Alipay or WeChat, and the pay button
 * fetches that provider's signed order from the view model and hands it to the provider's SDK.
 * Alipay reports back through an RxJava callback and WeChat through a local broadcast; either
 * success calls confirmOrder, whose order-state reply either finishes the screen with result 113
 * or retries payment. The view-model observers, the click handlers and the timer share orderId,
 * createTime, aliSelected and hasTime.
 */
package com.cymezo.idPhotoVerify.main

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.CountDownTimer
import android.text.TextUtils
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.alipay.sdk.app.PayTask
import com.cymezo.baselibrary.base.BaseActivity
import com.cymezo.baselibrary.base.setOnNoMultiClick
import com.cymezo.baselibrary.model.AliPayBean
import com.cymezo.baselibrary.model.OrderStateEleBean
import com.cymezo.baselibrary.model.PaidOrder
import com.cymezo.baselibrary.model.WechatPayBean
import com.cymezo.baselibrary.utils.AnalyticsHelper
import com.cymezo.baselibrary.utils.LoadingDialog
import com.cymezo.baselibrary.utils.LogHelper
import com.cymezo.idPhotoVerify.R
import com.cymezo.idPhotoVerify.ViewModelFactories
import com.cymezo.idPhotoVerify.viewmodel.PayViewModel
import com.tencent.mm.opensdk.modelpay.PayReq
import com.tencent.mm.opensdk.openapi.WXAPIFactory
import io.reactivex.Observable
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import kotlinx.android.synthetic.main.activity_payment_discount.*
import java.util.Locale

class PaymentDiscountActivity : BaseActivity() {
    companion object {
        /**
         * The WechatPayReceiver is registered for this action in initPay, so a local broadcast
         * with this action and an int extra "code" reaches onReceive.
         */
        const val WECHAT_PAYMENT_ACTION = "wechat_payment_action"
        const val CHOICE_NORMAL_ICON = R.mipmap.choicenormal_icon
        const val CHOICE_SELECTED_ICON = R.mipmap.choiced_icon
    }
    private var wechatPayReceiver: WechatPayReceiver? = null
    /**
     * Label sent with every AnalyticsHelper event logged from this screen.
     */
    private val pageName = "会员订阅付款页"
    /**
     * Created lazily on first use, which is initViewModel at the start of initUI.
     */
    private val mModel by lazy {
        ViewModelProvider(this, ViewModelFactories.instance.payViewModelFactory())
            .get(PayViewModel::class.java)
    }
    /**
     * 支付剩余时间计数器
     */
    private var timeCount: CountDownTimer? = null


    /**
     * 下单时间
     */
    private var createTime: Long = 0
    /**
     * 弄清不同订单的类型
     */
    private var type = ""
    /**
     * 该选项是支付宝还是微信，如果为true,则是支付宝
     */
    private var aliSelected = true
    /**
     * Stays empty until a paidOrder reply with code 200 arrives; every pay and confirm request
     * sends this value.
     */
    private var orderId: String = ""
    /**
     * Payment window in seconds (30 × 60 = 1800), counted from createTime, which startTime also
     * treats as seconds.
     */
    private var totalTime: Long = 30 * 60
    /**
     * 微信下单判定
     */
    private var count = 0
    /**
     * 判断时间是否过期
     */
    private var hasTime: Boolean = true

    /**
     * Choosing a method only flips aliSelected and the icons; the actual request waits for the pay
     * button.
     */
    override fun initEvent() {
        ll_ali.setOnClickListener {
            AnalyticsHelper.instance.log(pageName, "支付宝")
            selectAli()
        }
        ll_wechat.setOnClickListener {
            AnalyticsHelper.instance.log(pageName, "微信")
            selectWechat()
        }
        btn_payment_pay.setOnNoMultiClick {
            setClickAction {
                AnalyticsHelper.instance.log(pageName,"立即支付")
                // Once the countdown has run out (hasTime false), a tap closes the screen instead
                // of paying.
                if (hasTime) {
                    payment()
                } else {
                    LogHelper.logger.info("订单已超时!")
                    finish()
                }
            }
        }
    }

    override fun getView(): Int = R.layout.activity_payment_discount

    /**
     * 初始化微信接收器和默认支付宝支付
     */
    private fun initPay() {
        wechatPayReceiver = WechatPayReceiver()
        val manager = LocalBroadcastManager.getInstance(this)
        val filter = IntentFilter(WECHAT_PAYMENT_ACTION)
        manager.registerReceiver(wechatPayReceiver!!, filter)
        pay_checkbox_alipay.setBackgroundResource(CHOICE_SELECTED_ICON)
        pay_checkbox_wechat.setBackgroundResource(CHOICE_NORMAL_ICON)
    }

    /**
     * 点击微信
     */
    private fun selectWechat() {
        aliSelected = false
        displayWechat()
    }

    /**
     * 点击支付宝
     */
    private fun selectAli() {
        aliSelected = true
        displayAliPay()
    }

    override fun initUI() {
        initViewModel()
        // The price arrives as an int in hundredths and defaults to 0; 1990 formats as "19.90" and
        // 5 as "0.05".
        val price = this.intent.getIntExtra("price", 0)
        val activityId = this.intent.getStringExtra("activity")
        // Both extras are force-unwrapped, so starting this screen without "type" or "activity"
        // throws here or at payPaid.
        type = this.intent.getStringExtra("type")!!
        payment_root_word.text = String.format(Locale.CHINA,"%s.%02d",(price / 100).toString(),price % 100)
        // The paidOrder observer dismisses this dialog when the order reply arrives.
        LoadingDialog.instance.show(this)
        mModel.payPaid(type, activityId!!)
        initPay()
    }

    override fun onResume() {
        super.onResume()
        // timeCount is set only after an order has arrived, so a resume before that does nothing;
        // afterwards startTime rebuilds the timer from createTime, so time spent stopped is still
        // deducted.
        timeCount?.let { _ ->
            startTime()
        }
    }


    override fun onStop() {
        super.onStop()
        timeCount?.cancel()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Unregisters the same instance that initPay registered, then clears the field.
        wechatPayReceiver?.let {
            val manager = LocalBroadcastManager.getInstance(this)
            manager.unregisterReceiver(it)
            wechatPayReceiver = null
        }
    }



    /********************************************************************************
     *                                View Control                                  *
     ********************************************************************************/

    private fun payment() {
        // The dialog stays up until a view-model reply, the WeChat broadcast or onPayError
        // dismisses it.
        LoadingDialog.instance.showWithTip(this,"正在支付...")
        if (aliSelected) {
            aliPay()
        } else {
            wechatPay()
        }
    }

    private inner class WechatPayReceiver : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            // A missing extra yields 100, which matches no branch, so the broadcast only dismisses
            // the dialog; -2 is logged as unpaid and 0 confirms the order.
            val code = intent.getIntExtra("code", 100)
            LogHelper.logger.debug("sfy::onReceive::code$code")
            LoadingDialog.instance.dismiss()
            when (code) {
                -2 -> {
                    LogHelper.logger.error("sfy::onReceive")
                    LogHelper.logger.debug("未支付")
                }
                0 -> confirmOrder()
            }
        }
    }

    /**
     * 选择支付宝时的UI
     */
    private fun displayAliPay() {
        pay_checkbox_alipay.setBackgroundResource(CHOICE_SELECTED_ICON)
        pay_checkbox_wechat.setBackgroundResource(CHOICE_NORMAL_ICON)
    }


    /**
     * 选择微信时的UI
     */
    private fun displayWechat() {
        pay_checkbox_alipay.setBackgroundResource(CHOICE_NORMAL_ICON)
        pay_checkbox_wechat.setBackgroundResource(CHOICE_SELECTED_ICON)
    }

    private fun onPayError(msg: String) {
        // Posted to the UI thread because onPayError is also reached from the Rx observer in
        // askAliPayRequest, which runs on an io thread.
        runOnUiThread(ToastRunnable(msg))
        LoadingDialog.instance.dismiss()
    }

    /********************************************************************************
     *                                 Pay Request                                 *
     ********************************************************************************/

    private fun confirmOrder() {
        // Called with 1 after a reported success; the aliPayBean and wechatPayBean observers call
        // the same method with 0, and the replies are handled by the order-state observers in
        // initViewModel.
        mModel.orderStatePaid(orderId,1)
    }

    private fun wechatPay() {
        // The reply comes back through wechatPayBean; only that observer sends the WeChat request
        // itself.
        mModel.wechatPayPaid(orderId)
    }

    /**
     * pay request
     */
    private fun aliPay() {
        // The server's signed order string comes back through aliPayBean and is passed to
        // askAliPayRequest.
        mModel.aliPayPaid(orderId)
    }

    /**
     * 支付宝支付发送请求之后的回调并处理支付结果
     */
    private fun askAliPayRequest(orderStr: String) {
        // PayTask.payV2 blocks until the Alipay UI returns, so the chain subscribes on
        // Schedulers.io(); with no observeOn, onNext and onError also run on that io thread.
        Observable.just(orderStr)
            .flatMap { mOrderStr ->
                val aliPay = PayTask(this@PaymentDiscountActivity)
                Observable.just(aliPay.payV2(mOrderStr, true))
            }
            .subscribeOn(Schedulers.io())
            .subscribe(object : io.reactivex.Observer<Map<String, String>> {
                override fun onSubscribe(d: Disposable) {
                }
                override fun onNext(t: Map<String, String>) {
                    // Only a resultStatus of exactly "9000" counts as paid; any other value, or a
                    // missing key, is treated as unpaid.
                    val isPay = "9000" == t["resultStatus"]
                    if (isPay) {
                        AnalyticsHelper.instance.log(pageName, "支付宝支付成功")
                        confirmOrder()
                    } else {
                        onPayError("未支付")
                    }
                }
                override fun onError(e: Throwable) {
                    onPayError("支付宝支付异常~")
                }
                override fun onComplete() {
                }
            })
    }


    /**
     * 发送微信支付请求
     */
    private fun askForWeChatRequest(result: WechatPayBean.Result) {
        LogHelper.logger.debug("sfy::WechatPayBean")
        val iwxapi = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID")
        iwxapi.registerApp("YOUR_WECHAT_APP_ID")
        val payReq = PayReq()
        payReq.appId = "YOUR_WECHAT_APP_ID"
        payReq.nonceStr = result.noncestr
        // The WeChat SDK expects this fixed package value for app payments; the other fields are
        // copied unchanged from the server's result.
        payReq.packageValue = "Sign=WXPay"
        payReq.partnerId = result.partnerid
        payReq.prepayId = result.prepayid
        payReq.timeStamp = result.timestamp
        payReq.sign = result.sign
        iwxapi.sendReq(payReq)
        // The dialog is dismissed right after sendReq; the outcome arrives later through
        // WechatPayReceiver.
        LoadingDialog.instance.dismiss()
    }

    /********************************************************************************
     *                                View Model Control                            *
     ********************************************************************************/
    private fun initViewModel() {
        mModel.paidOrder.observe(this, Observer<PaidOrder> {
            LoadingDialog.instance.dismiss()
            // Only code 200 stores the order and starts the countdown; any other code just logs
            // the error and leaves orderId empty.
            if (it.code == 200) {
                orderId = it.order_id
                createTime = it.create_time
                startTime()
                // A type of "coupon" labels the order as a coupon purchase; any other type labels
                // it as a recharge.
                payment_serial_number.text = if (type == "coupon") {
                    "优惠券购买订单：" + orderId
                } else {
                    "充值订单：" + orderId
                }
            } else {
                LogHelper.logger.info(it.error ?: "生成订单出错，请重试！")
            }
        })
        mModel.aliPayBean.observe(this, Observer<AliPayBean> {
            LoadingDialog.instance.dismiss()
            // 415 skips the Alipay call and queries the order state with 0 instead.
            if (it.code == 415) {
                mModel.orderStatePaid(orderId, 0)
                return@Observer
            }
            LogHelper.logger.debug("sfy:::ccc::" + it.result)

            val isSuccess = it.code == 200
            if (isSuccess) {
                askAliPayRequest(it.result)
            } else {
                onPayError("${it.error}")
            }
        })
        mModel.wechatPayBean.observe(this, Observer<WechatPayBean> {
            if (it.code == 415) {
                mModel.orderStatePaid(orderId, 0)
                return@Observer
            }
            val isSuccess = it.code == 200
            if (isSuccess) {
                // A 200 reply without a prepayid is treated as a WeChat error and is not sent to
                // the SDK.
                val available = !TextUtils.isEmpty(it.result?.prepayid)
                if (available) {
                    if (count > 5) {
                        AnalyticsHelper.instance.log(pageName, "微信支付成功")
                        askForWeChatRequest(it.result!!)
                    } else {
                        count++
                        wechatPay()
                    }
                } else {
                    onPayError("微信支付异常~")
                }
            } else {
                onPayError("${it.error}")
            }
        })
        mModel.orderStateEleBean.observe(this, Observer<OrderStateEleBean> {
            // 410 is accepted alongside 200; with pay_state false the selected method is requested
            // again, and with true the screen finishes with result 113.
            val success = it.code == 200 || it.code == 410
            if (success) {
                if (!it.pay_state) {
                    if (aliSelected) {
                        aliPay()
                    } else {
                        wechatPay()
                    }
                } else if (it.pay_state) {
                    setResult(113)
                    finish()
                }
            } else {
                LoadingDialog.instance.dismiss()
                LogHelper.logger.info("${it.error}")
            }
        })
        mModel.orderStateEleBeanAgain.observe(this, Observer<OrderStateEleBean> {
            val success = it.code == 200
            if (success) {
                // 7 × 4 × 4 + 1 = 113, the same result code the orderStateEleBean observer sets.
                setResult(7 * 4 * 4 + 1)
                finish()
            } else {
                LoadingDialog.instance.dismiss()
                LogHelper.logger.info("${it.error}")
            }
        })

    }

    private fun startTime() {
        // A resume without a stop finds the old timer still running.
        timeCount?.cancel()
        // Remaining seconds are the window minus the elapsed time; an order created 600 s ago
        // gives 1800 − 600 = 1200 s, shown as 20:00 on the first tick.
        val timeStart = (totalTime - (System.currentTimeMillis() / 1000 - createTime))
        // Zero or a negative value means the window has already passed, so no timer is made and
        // the screen goes straight to the expired state.
        if (timeStart>0){
            timeCount = object : CountDownTimer(timeStart * 1000, 1000) {
                override fun onFinish() {
                    // From here on, the pay button finishes the screen instead of paying.
                    hasTime = false
                    tv_time_total.text = "订单已超时！"
                }
                override fun onTick(millisUntilFinished: Long) {
                    // Whole seconds are split into minutes and seconds; 125000 ms becomes 125 s
                    // and shows as "02:05".
                    val minute = (millisUntilFinished / 1000) / 60
                    val mills = (millisUntilFinished / 1000) % 60
                    tv_time_total.text = String.format(Locale.CHINA,"支付剩余时间：%02d:%02d", minute.toInt(), mills.toInt())
                }
            }
            timeCount?.start()
        }else{
            hasTime = false
            tv_time_total.text = "订单已超时！"
        }

    }
}
