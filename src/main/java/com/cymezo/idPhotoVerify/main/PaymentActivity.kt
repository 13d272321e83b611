/*
 * Shows the amount due for a photo order, lets the user choose Alipay or WeChat Pay, and drives
 * the payment through PayViewModel, with results arriving as LiveData observers. Intent extras
 * read in initFrom set the order source (fromWhere), the ids and the price. The pay button calls
 * payDown, which first confirms an order (or creates a crop order) when no order id exists, then
 * calls payment() to query the order state. An unpaid state launches the chosen channel. Alipay
 * reports back through an RxJava subscriber and WeChat through WechatPayReceiver; both re-query
 * the state, and a paid order ends in orderDetail and a move to ExtractPicActivity. State shared
 * across these steps lives in fields such as orderId, confirmationStatus, aliSelected,
 * isCertificate, textChange and count.
 */
package com.cymezo.idPhotoVerify.main

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.graphics.Color
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.KeyEvent
import android.view.MenuItem
import android.view.MotionEvent
import android.view.View
import android.view.inputmethod.EditorInfo
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.TextView
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.alipay.sdk.app.PayTask
import com.cymezo.baselibrary.base.BaseActivity
import com.cymezo.baselibrary.model.BaseCode
import com.cymezo.baselibrary.model.CountClick
import com.cymezo.baselibrary.model.WechatPayBean
import com.cymezo.baselibrary.utils.AnalyticsHelper
import com.cymezo.baselibrary.utils.LoadingDialog
import com.cymezo.baselibrary.utils.LogHelper
import com.cymezo.idPhotoVerify.R
import com.cymezo.idPhotoVerify.ViewModelFactories
import com.cymezo.idPhotoVerify.config.AppConfig
import com.cymezo.idPhotoVerify.util.AmountTransformationMethod
import com.cymezo.idPhotoVerify.viewmodel.PayViewModel
import com.tencent.mm.opensdk.modelpay.PayReq
import com.tencent.mm.opensdk.openapi.WXAPIFactory
import com.umeng.analytics.MobclickAgent
import io.reactivex.Observable
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import kotlinx.android.synthetic.main.activity_payment.*
import java.util.ArrayList
import java.util.Locale

/**
 * Many fields are declared between methods further down; initFrom fills most of them from intent
 * extras before the click handlers use them.
 */
class PaymentActivity : BaseActivity() {
    /**
     * Inner class so it can change activity state; it is registered in initEvent on the local
     * broadcast manager for WECHAT_PAYMENT_ACTION and unregistered in onDestroy.
     */
    private inner class WechatPayReceiver : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            // A missing extra yields 100, which matches no case, so only the group submission at
            // the end can run.
            val code = intent.getIntExtra("code", 100)
            LogHelper.info("dev::onReceive::code$code")
            dismissProgressDialog()
            when (code) {
                // Code 0 re-queries the order state through wechatPay and returns early, so only
                // codes other than 0 reach the group submission below.
                0 -> {
                    wechatPay()
                    isCertificate = true
                    return
                }
                -1 -> {
                }
                -2 -> {
                    isCertificate = false
                    LogHelper.debug("dev::onReceive")
                    LogHelper.info("未支付")
                }
            }
            // mShareCode is non-empty only for the "PreviewGroup" source; orderId must already be
            // set here for the non-null assertion to hold.
            if (mShareCode.isNotEmpty()) {
                mModel.addPhotoGroup(mShareCode, mInfoValue, orderId!!)
            }
        }
    }

    override fun getView(): Int{
        return R.layout.activity_payment
    }

    /**
     * Observers are attached before any click can fire a request, so every ViewModel result
     * reaches its handler.
     */
    override fun initEvent() {
        initModelObserve()

        this.wechatPayReceiver = WechatPayReceiver()
        LocalBroadcastManager.getInstance(this).registerReceiver(
                this.wechatPayReceiver!!, IntentFilter(WECHAT_PAYMENT_ACTION))
        // The check icon and its surrounding row both switch the channel; only the row click also
        // records an analytics event.
        pay_checkbox_alipay.setOnClickListener {
            selectAli()
        }

        pay_checkbox_wechat.setOnClickListener {
            selectWechat()
        }

        // The event page title depends on fromWhere: "Body", "Wedding" and "Cutout" get their own
        // titles, and any other value, null included, uses the certificate title. The same mapping
        // recurs in every tracked action below.
        ll_ali.setOnClickListener {
                    if ("Body" == fromWhere) {
                        AnalyticsHelper.trackEvent(portraitTitle, "支付宝")
                    } else if ("Wedding" == fromWhere) {
                        AnalyticsHelper.trackEvent(weddingTitle, "支付宝")
                    } else if ("Cutout"==fromWhere){
                        AnalyticsHelper.trackEvent(cutoutTitle, "支付宝")
                    } else {
                        AnalyticsHelper.trackEvent(certificateTitle, "支付宝")
                    }
                    selectAli()
                }

        ll_wechat.setOnClickListener {
                    if ("Body" == fromWhere) {
                        AnalyticsHelper.trackEvent(portraitTitle, "微信")
                    } else if ("Wedding" == fromWhere) {
                        AnalyticsHelper.trackEvent(weddingTitle, "微信")
                    } else if ("Cutout"==fromWhere){
                        AnalyticsHelper.trackEvent(cutoutTitle, "微信")
                    } else {
                        AnalyticsHelper.trackEvent(certificateTitle, "微信")
                    }
                    selectWechat()
                }

        // payClicked is set before paying so that leaving the page afterwards opens
        // LocalPicActivity.
        btn_payment_pay.setOnClickListener {
            if ("Body" == fromWhere) {
                AnalyticsHelper.trackEvent(portraitTitle, "立即支付")
            } else if ("Wedding" == fromWhere) {
                AnalyticsHelper.trackEvent(weddingTitle, "立即支付")
            } else if ("Cutout"==fromWhere){
                AnalyticsHelper.trackEvent(cutoutTitle, "立即支付")
            } else {
                AnalyticsHelper.trackEvent(certificateTitle, "立即支付")
            }
            payClicked = true
            payDown()
        }

        // This button becomes visible only through showDetailButton, when a payment success
        // arrives without an order id.
        payment_see_detail_btn.setOnClickListener {
            val intent = Intent(this@PaymentActivity, LocalPicActivity::class.java)
            startActivity(intent)
            finish()
            overridePendingTransition(R.anim.enter, R.anim.edit)
        }
        // Pressing Done on the discount field submits only when the field holds text. Returning
        // true marks the action as handled for every action id.
        payment_discount_edit_view.setOnEditorActionListener(object : TextView.OnEditorActionListener {
            override fun onEditorAction(v: TextView, actionId: Int, event: KeyEvent?): Boolean {
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    if (textIsChange()) {
                        payDown()
                    }
                }
                return true
            }
        })
    }

    private fun checkAliPayBox() {
        pay_checkbox_alipay.setBackgroundResource(ICON_CHOICED)
        pay_checkbox_wechat.setBackgroundResource(ICON_CHOICE_NORMAL)
    }

    /**
     * Starts true to match initUI, which draws the Alipay icon as checked.
     */
    private var aliSelected = true
    private fun selectAli() {
        aliSelected = true
        checkAliPayBox()
    }

    private fun checkWechatBox() {
        pay_checkbox_alipay.setBackgroundResource(ICON_CHOICE_NORMAL)
        pay_checkbox_wechat.setBackgroundResource(ICON_CHOICED)
    }

    private fun selectWechat() {
        aliSelected = false
        checkWechatBox()
    }

    /**
     * Chooses between paying an existing order and creating one first. With fromWhere "Local" or
     * an orderId from the intent, it goes straight to payment(). With "Crop" and no id, it
     * requests a crop order, and cropBean later stores the id and calls payment(). In every other
     * case it confirms an electronic order from serialNumber, and confirmElectronicOrderBean
     * continues the flow.
     */
    private fun payDown() {
        // Once confirmationStatus is true it is never reset, so every later tap goes straight to
        // payment().
        if ("Local" == fromWhere || orderId != null) {
            confirmationStatus = true
        }
        if (confirmationStatus) {
            payment()
        } else {
            if ("Crop" == fromWhere) {
                LoadingDialog.showWithText(this, "正在生成裁剪订单")
                mModel.crop(targetWidth, targetHeight, minSize, maxSize, dpi, key)
            } else {
                // The discount code is sent only when textChange is set; otherwise an empty string
                // is sent.
                val discount = if (textIsChange()) discountText.toString() else ""
                // initFrom finishes the page when neither orderId nor serialNumber is given
                // (outside "Crop"); orderId is null on this path, so serialNumber is expected to
                // be set.
                mModel.confirmEleOrder(serialNumber!!, isOn, backNumber, discount, changeClothes,
                        couponId, insurance, intensiveBeauty, intent.getBooleanExtra("is_aigc", false))
            }
        }
    }

    private fun hideSoftKeyPad(v: View) {
        (getSystemService(INPUT_METHOD_SERVICE) as InputMethodManager).hideSoftInputFromWindow(v.windowToken, 0)
    }

    /**
     * Returns true only when the focused view is an EditText and the touch falls outside its
     * bounds in window coordinates. For example, a field at (40,300) sized 200x60 keeps the
     * keyboard for a touch at (100,320) but hides it for (100,400). Touches exactly on an edge
     * count as outside, because the comparisons are strict.
     */
    private fun isShouldHideInput(v: View?, event: MotionEvent): Boolean {
        if (v != null && v is EditText) {
            val leftTop = intArrayOf(0, 0)
            v.getLocationInWindow(leftTop)
            val top = leftTop[1]
            val bottom = top + v.height
            val right = leftTop[0] + v.width
            if (event.x > leftTop[0] && event.x < right && event.y > top && event.y < bottom) {
                return false
            } else {
                // Turning focusable off drops the field's focus; re-enabling touch-mode focus lets
                // a later tap focus it again.
                v.isFocusable = false
                v.isFocusableInTouchMode = true
                return true
            }
        }
        return false
    }

    /**
     * Only ACTION_DOWN is checked for dismissing the keyboard. Other events go through the window
     * and then onTouchEvent, the same chain the default Activity dispatch uses.
     */
    override fun dispatchTouchEvent(ev: MotionEvent): Boolean {
        if (ev.action == MotionEvent.ACTION_DOWN) {
            val v = currentFocus
            if (isShouldHideInput(v, ev)) {
                this.hideSoftKeyPad(v!!)
            }
            return super.dispatchTouchEvent(ev)
        }
        return window.superDispatchTouchEvent(ev) || onTouchEvent(ev)
    }

    override fun initUI() {
        // initFrom runs first so fromWhere and fee are known before the price and section
        // visibility depend on them.
        initFrom()
        payment_discount_edit_view.transformationMethod = AmountTransformationMethod()
        pay_checkbox_alipay.setBackgroundResource(ICON_CHOICED)
        pay_checkbox_wechat.setBackgroundResource(ICON_CHOICE_NORMAL)
        payment_discount_edit_view.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

            }

            override fun afterTextChanged(s: Editable) {
                // textChange follows whether the field is non-empty, so clearing the field (for
                // example, showDiscountText("")) sets it back to false.
                textChange = s.isNotEmpty()
            }
        })

    }

    /**
     * Created on first access; ViewModelProvider ties the instance to this activity's ViewModel
     * store.
     */
    private val mModel: PayViewModel by lazy {
        ViewModelProvider(this, ViewModelFactories.payViewModelFactory).get(PayViewModel::class.java)
    }

    private var isOn = true
    /**
     * -1 is the value sent when the intent carries no coupon.
     */
    private var couponId = -1
    /**
     * Filled only for the "Crop" source and passed to the crop request.
     */
    private var key: String = ""
    private var mShareCode: String = ""
    /**
     * Group data, set only for the "PreviewGroup" source and sent with addPhotoGroup.
     */
    private var mInfoValue: ArrayList<String> = arrayListOf()

    /**
     * Page titles used as analytics event names, chosen by fromWhere.
     */
    private val certificateTitle = "证件照支付订单页"
    private val portraitTitle = "形象照付款页"
    private val weddingTitle = "结婚照付款页"
    private val cutoutTitle = " PP玩图付款页"

    /**
     * Set true on a successful payment and false on a failed one; the addBean observer uses it to
     * choose which message to show.
     */
    private var isCertificate = false
    private var insurance = false     //专属保障是否选中
    private var intensiveBeauty = false     //精修美颜是否选中
    private var textChange = false  //我的优惠码是否改变过
    /**
     * When true, back navigation opens LocalPicActivity before finishing.
     */
    private var payClicked = false
    private var confirmationStatus = false
    private var noNeedToPay = false
    /**
     * Time of the last channel launch, used to ignore unpaid state replies that arrive within 1000
     * ms of it.
     */
    private var currentLongTime: Long = 0


    /**
     * Analytics first, then navigation. The "Cutout" source sets payClicked in initFrom, so
     * backing out of it always opens LocalPicActivity.
     */
    override fun onBackPressed() {
        if ("Body" == fromWhere) {
            AnalyticsHelper.trackEvent(portraitTitle, "返回")
        } else if ("Wedding" == fromWhere) {
            AnalyticsHelper.trackEvent(weddingTitle, "返回")
        } else if ("Cutout"==fromWhere){
            AnalyticsHelper.trackEvent(cutoutTitle, "返回")
        } else {
            AnalyticsHelper.trackEvent(certificateTitle, "返回")
        }
        if (payClicked) startActivity(Intent(this@PaymentActivity, LocalPicActivity::class.java))
        finish()
        overridePendingTransition(R.anim.enter, R.anim.edit)
    }

    /**
     * The progress dialog opened here is closed by the result observers. The second argument 0
     * sends the reply through the first-query path, unlike the 1 used by wechatPay.
     */
    private fun payment() {
        showProgressDialog()
        mModel.orderStateEle(orderId!!, 0)
    }

    private fun initModelObserve() {
        // On success, the returned order id is stored and the order counts as confirmed. If the
        // user typed a discount code, the discounted amounts are shown and a second tap is needed;
        // otherwise payment starts at once. For example, promotion_price 300 and pay_fee 700
        // display "3." "00" and "7." "00".
        mModel.confirmElectronicOrderBean.observe(this, Observer { data ->
            when (data.code) {
                200 -> {
                    orderId = data.order_id
                    confirmationStatus = true
                    // A group order with nothing to pay is submitted here, since no payment result
                    // will follow to trigger the submission.
                    if (mShareCode.isNotEmpty() && data.pay_fee == 0) {
                        isCertificate = true
                        mModel.addPhotoGroup(mShareCode, mInfoValue, orderId!!)
                    }
                    if (textIsChange()) {
                        displayContinueToPay(data.pay_fee, data.promotion_price)
                        if (data.pay_fee == 0) {
                            noNeedToPay = true
                        }
                    } else {
                        payment()
                    }
                }
                else -> {
                    LogHelper.error(data.error.toString())
                    // Clearing the field on failure also resets textChange through the
                    // TextWatcher.
                    showDiscountText("")
                }
            }
        })

        // Unpaid and more than a second since the last launch: start the selected channel. Already
        // paid: load the order details. An unpaid reply within the second does nothing. The first
        // reply always passes, because currentLongTime starts at 0.
        mModel.orderStateEleBean.observe(this, Observer { data ->
            when (data.code) {
                200 -> {
                    if ((System.currentTimeMillis() - currentLongTime) > 1000 && !data.pay_state) {
                        currentLongTime = System.currentTimeMillis()
                        if (aliSelected) {
                            aliPay()
                        } else {
                            generateOrders()
                        }
                    } else if (data.pay_state) {
                        confirmOrder()
                    }

                }
                else -> {
                    dismissProgressDialog()
                    LogHelper.error(data.error.toString())
                }
            }
        })
        // On success, result is the order string handed to the Alipay PayTask.
        mModel.aliPayBean.observe(this, Observer { data ->
            dismissProgressDialog()
            LogHelper.info("dev:::ccc::" + data.result)
            when (data.code) {
                200 -> askAliPayRequest(data.result)
                else -> onPayError(data.error.toString())
            }
        })
        // A reply counts as valid only with a non-null result and a non-empty prepayid. Each valid
        // reply while count is 5 or less increments count and requests again. With every reply
        // valid, the request is sent 7 times, and the 7th reply (count 6) opens WeChat. count is
        // never reset, so a later attempt on the same page opens WeChat on its first valid reply.
        // The success event is recorded when the request is handed to WeChat.
        mModel.wechatPayBean.observe(this, Observer { data ->

            when (data.code) {
                200 -> {
                    val status = data.result != null && !TextUtils.isEmpty(data.result!!.prepayid)
                    if (status) {
                        if (count > 5) {
                            if ("Body" == fromWhere) {
                                AnalyticsHelper.trackEvent(portraitTitle, "微信支付成功")
                            } else if ("Wedding" == fromWhere) {
                                AnalyticsHelper.trackEvent(weddingTitle, "微信支付成功")
                            } else if ("Cutout"==fromWhere){
                                AnalyticsHelper.trackEvent(cutoutTitle, "微信支付成功")
                            } else {
                                AnalyticsHelper.trackEvent(certificateTitle, "微信支付成功")
                            }
                            askForWeChatRequest(data.result!!)
                        } else {
                            count++
                            generateOrders()
                        }
                    } else {
                        onPayError("微信支付异常~")
                    }
                }
                else -> {
                    onPayError(data.error.toString())
                }
            }
        })

        // Paid orders go to the details query. Otherwise the user is sent to LocalPicActivity with
        // a warning to refresh the order list.
        mModel.orderStateEleBeanAgain.observe(this, Observer { data ->
            when (data.code) {
                200 -> {
                    if (data.pay_state) {
                        confirmOrder()
                    } else {
                        startActivity(Intent(this, LocalPicActivity::class.java))
                        LogHelper.warn("如支付状态不符，请刷新订单列表")
                        finish()
                    }
                }
                else -> {
                    dismissProgressDialog()
                    LogHelper.error(data.error.toString())
                }
            }
        })

        // Both outcomes finish this page. A result opens ExtractPicActivity with the order id,
        // spec id and "Payment" as the source page; anything else returns to LocalPicActivity.
        mModel.orderInfoEleBean.observe(this, Observer { data ->
            dismissProgressDialog()
            if (data.code == 200 && data.result != null) {
                if ("Body" == fromWhere) {
                    MobclickAgent.onEvent(this, CountClick.ImageDetail.key)
                }
                val mIntent = Intent(this@PaymentActivity, ExtractPicActivity::class.java)
                mIntent.putExtra("order_id", orderId)
                mIntent.putExtra("spec_id", specId)
                mIntent.putExtra("page", "Payment")
                startActivity(mIntent)
                finish()
            } else {
                val mIntent = Intent(this@PaymentActivity, LocalPicActivity::class.java)
                startActivity(mIntent)
                finish()
            }
        })

        // The crop order id is stored before payment(). On the next payDown, the non-null orderId
        // marks the order as confirmed.
        mModel.cropBean.observe(this, Observer { data ->
            LoadingDialog.dismiss()
            if (data.code == 200 && data.result != null) {
                orderId = data.result!!.order_id
                payment()
            } else {
                LogHelper.error("生成订单出错：${data.error}")
            }
        })

        // On success, the message says whether the group photo has been submitted or will be
        // submitted after payment, depending on isCertificate.
        mModel.addBean.observe(this, Observer<BaseCode> { data ->
            if (data.code == 200) {
                if (isCertificate) {
                    LogHelper.success("证件照已提交给管理员！")
                } else {
                    LogHelper.notice("支付完成后将提交给管理者！")
                }
            } else {
                LogHelper.error(data.error ?: "团体照提交出错，若已支付可联系客服处理！")
            }
        })
    }

    private fun showProgressDialog() {
        LoadingDialog.show(this)
    }

    private fun setProgressDialogText(text: String) {
        LoadingDialog.showWithText(this, text)
    }

    private fun dismissProgressDialog() {
        LoadingDialog.dismiss()
    }

    /**
     * Read from the field on each access, so it always reflects the current text.
     */
    private val discountText: String
        get() = payment_discount_edit_view.text.toString()

    /**
     * Number of valid prepay replies that triggered a repeat request; see the wechatPayBean
     * observer.
     */
    private var count = 0

    private fun aliPay() {
        mModel.aliPayEle(orderId!!)
    }

    /**
     * Builds the app payment request from the server-signed fields. packageValue uses the fixed
     * "Sign=WXPay" value the WeChat SDK expects for app payments. sendReq only hands the request
     * to the WeChat client; in this class the outcome is handled only by WechatPayReceiver.
     */
    private fun askForWeChatRequest(result: WechatPayBean.Result) {
        //直接调用微信支付
        LogHelper.info("dev::WechatPayBean")
        val appId = "YOUR_WECHAT_APP_ID"
        val api = WXAPIFactory.createWXAPI(this, appId, false)
        api.registerApp(appId)

        val request = PayReq()
        request.appId = appId
        request.nonceStr = result.noncestr
        request.packageValue = "Sign=WXPay"
        request.partnerId = result.partnerid
        request.prepayId = result.prepayid
        request.timeStamp = result.timestamp
        request.sign = result.sign
        api.sendReq(request)
        dismissProgressDialog()
    }

    private fun confirmOrder() {
        // The details reply is handled by the orderInfoEleBean observer.
        mModel.orderDetail(orderId!!)
        dismissProgressDialog()
    }

    /**
     * Runs after a successful payment on either channel. Without an order id it shows the detail
     * button; otherwise it re-queries the state with argument 1.
     */
    private fun wechatPay() {
        if (orderId == null) {
            showDetailButton()
        } else {
            mModel.orderStateEle(orderId!!, 1)
        }
    }

    private fun showDetailButton() {
        btn_payment_pay.visibility = View.GONE
        payment_see_detail_btn.visibility = View.VISIBLE
    }

    /**
     * 生成订单
     */
    private fun generateOrders() {
        mModel.wechatPayEle(orderId!!)
    }

    /**
     * payV2 blocks until the Alipay flow ends, so it runs on Schedulers.io(). No observeOn
     * follows, so onNext and onError run on that background thread.
     */
    private fun askAliPayRequest(parameters: String) {
        val orderParam = parameters
        Observable.just(orderParam)
                .flatMap { orderParams ->
                    val alipay = PayTask(this@PaymentActivity)
                    val result = alipay.payV2(orderParams, true)//true表示开启一个等待窗口
                    Observable.just(result)
                }.subscribeOn(Schedulers.io())
                .subscribe(object : io.reactivex.Observer<Map<String, String>> {
                    override fun onSubscribe(d: Disposable) {

                    }

                    override fun onError(e: Throwable) {
                        onPayError("支付宝支付异常~")
                    }

                    override fun onComplete() {

                    }

                    override fun onNext(stringStringMap: Map<String, String>) {
                        val resultStatus = stringStringMap["resultStatus"]
                        // Only resultStatus "9000" takes the success branch; any other value,
                        // including a missing key, counts as unpaid.
                        if ("9000" == resultStatus) {
                            if ("Body" == fromWhere) {
                                AnalyticsHelper.trackEvent(portraitTitle, "支付宝支付成功")
                            } else if ("Wedding" == fromWhere) {
                                AnalyticsHelper.trackEvent(weddingTitle, "支付宝支付成功")
                            } else if ("Cutout"==fromWhere){
                                AnalyticsHelper.trackEvent(cutoutTitle, "支付宝支付成功")
                            } else {
                                AnalyticsHelper.trackEvent(certificateTitle, "支付宝支付成功")
                            }
                            isCertificate = true
                            wechatPay()
                        }
                        else {
                            isCertificate = false
                            onPayError("未支付")
                        }
                        // Group orders are submitted after either outcome; isCertificate, set just
                        // above, decides which message addBean shows.
                        if (mShareCode.isNotEmpty()) {
                            mModel.addPhotoGroup(mShareCode, mInfoValue, orderId!!)
                        }
                    }
                })
    }


    private var fromWhere: String? = null
    private var fee: Int = 0
    private var orderId: String? = null
    private var serialNumber: String? = null
    private var changeClothes: Boolean = false
    private var backNumber: Int = 0
    private var specId: Int = 0
    private var targetWidth: Int = 0
    private var targetHeight: Int = 0
    private var minSize: Int = 0
    private var maxSize: Int = 0
    private var dpi: Int = 0

    /**
     * Reads the order context from the intent. Outside "Crop", at least one of orderId or
     * serialNumber must be present, or the page logs an error and finishes. The return only leaves
     * this method.
     */
    private fun initFrom() {
        fromWhere = intent.getStringExtra("fromWhere")
        fee = intent.getIntExtra("fee", 0)
        orderId = intent.getStringExtra("orderId")
        serialNumber = intent.getStringExtra("serialNumber")
        changeClothes = intent.getBooleanExtra("clothes", false)
        backNumber = intent.getIntExtra("backNumber", 0)
        specId = intent.getIntExtra("specId", 0)
        isOn = intent.getBooleanExtra("isOn", true)
        couponId = intent.getIntExtra("couponId", -1)
        insurance = intent.getBooleanExtra("insurance", false)
        intensiveBeauty = intent.getBooleanExtra("intensive_beauty", false)

        if ("Crop" != fromWhere && (orderId == null && serialNumber == null)) {
            LogHelper.error("订单获取失败，请稍后再试")
            finish()
            return
        }

        if ("PreviewGroup" == fromWhere) {
            // The "PreviewGroup" source must supply mShareCode; a missing list of info values
            // becomes empty.
            mShareCode = intent.getStringExtra("mShareCode")!!
            mInfoValue = intent.getStringArrayListExtra("infoValue") ?: arrayListOf()
        }

        // Shows serialNumber when present, else orderId, else an empty string.
        val numberOrId = serialNumber ?: (orderId ?: "")
        showSerialNumber(numberOrId)
        // Sources not listed here, null included, show no price.
        when (fromWhere) {

            "Local" -> showPrice(fee)
            "Body" -> {
                MobclickAgent.onEvent(this, CountClick.ImagePayment.key)
                showPrice(fee)
            }
            "Wedding" -> showPrice(fee)
            "Preview" -> showPrice(fee)
            "PreviewGroup" -> showPrice(fee)
            "Replace" -> showPrice(fee)
            "Cutout" ->{
                // Marks the page as paid-for from the start, so back navigation from "Cutout"
                // always opens LocalPicActivity.
                payClicked=true
                showPrice(fee)
            }
            "Crop" -> {
                // "Crop" shows the configured crop price instead of the fee extra and reads the
                // crop parameters sent later with the crop request. It requires the "key" extra.
                showPrice(AppConfig.cropPrice)

                targetWidth = intent.getIntExtra("width", 0)
                targetHeight = intent.getIntExtra("height", 0)
                minSize = intent.getIntExtra("minsize", 0)
                maxSize = intent.getIntExtra("maxsize", 0)
                dpi = intent.getIntExtra("dpi", 0)
                key = intent.getStringExtra("key")!!
            }
        }
    }

    private fun onPayError(info: String) {
        // Can be called from the Alipay background thread, so the message is posted to the UI
        // thread.
        runOnUiThread(MessageRunnable(info))
        dismissProgressDialog()
    }

    private fun showSerialNumber(text: String) {
        payment_serial_number.text = text
    }

    private fun showDiscountText(text: String) {
        payment_discount_edit_view.setText(text)
    }

    /**
     * @param fee will pay fee
     */
    private fun showPrice(fee: Int) {
        LogHelper.debug("fee: $fee")
        payment_root_word.text = (fee / 100).toString()
        payment_suffix.text = String.format(Locale.CHINA, ".%02d", fee % 100)
    }

    /**
     * @param needPay will pay fee
     */
    private fun displayContinueToPay(needPay: Int, discount: Int) {
        textChange = false
        btn_payment_pay.text = "继续支付"
        payment_discount_edit_view.visibility = View.GONE
        payment_discount_layout.visibility = View.VISIBLE
        payment_should_pay_layout.visibility = View.VISIBLE

        payment_discount_root_word.text = String.format(Locale.getDefault(), "%d.", discount / 100)
        payment_discount_suffix.text = String.format(Locale.getDefault(), "%02d", discount % 100)

        var needPayValue = needPay
        if (needPayValue <= 0) {
            needPayValue = 0
        }
        payment_should_pay_root_word.text = String.format(Locale.getDefault(), "%d.", needPayValue / 100)
        payment_should_pay_suffix.text = String.format(Locale.CHINA, "%02d", needPayValue % 100)

        payment_root_word.setTextColor(Color.BLACK)
        payment_suffix.setTextColor(Color.BLACK)
    }

    private fun textIsChange(): Boolean {
        return textChange
    }

    /**
     * Nullable so onDestroy unregisters it only once and drops the reference.
     */
    private var wechatPayReceiver: WechatPayReceiver? = null

    override fun onDestroy() {
        super.onDestroy()

        if (this.wechatPayReceiver != null) {
            LocalBroadcastManager.getInstance(this).unregisterReceiver(this.wechatPayReceiver!!)
            this.wechatPayReceiver = null
        }
    }

    /**
     * A nested class without an outer reference, so the posted Runnable holds only the message
     * text.
     */
    private class MessageRunnable(private val message: String) : Runnable {

        override fun run() {
            LogHelper.error(message)
        }
    }

    /**
     * Back is routed to onBackPressed for the analytics and navigation. Returning true reports
     * every key as handled, including keys other than back.
     */
    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            onBackPressed()
        }
        return true
    }

    /**
     * The analytics event is recorded for any menu item, but only the home item navigates away.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if ("Body" == fromWhere) {
            AnalyticsHelper.trackEvent(portraitTitle, "返回")
        } else if ("Wedding" == fromWhere) {
            AnalyticsHelper.trackEvent(weddingTitle, "返回")
        } else if ("Cutout"==fromWhere){
            AnalyticsHelper.trackEvent(cutoutTitle, "返回")
        } else {
            AnalyticsHelper.trackEvent(certificateTitle, "返回")
        }
        if (item.itemId == android.R.id.home) {
            if (payClicked) startActivity(Intent(this@PaymentActivity, LocalPicActivity::class.java))
            finish()
            overridePendingTransition(R.anim.enter, R.anim.edit)
        }
        return super.onOptionsItemSelected(item)
    }


    private fun hideIfFromContinuePage() {
        payment_discount_root_layout.visibility = View.GONE
    }

    /**
     * The discount section is hidden for the "Local", "Crop" and "Replace" sources. Running from
     * onStart reapplies this each time the page becomes visible.
     */
    private fun ifFromOtherPage() {
        if ("Local" == fromWhere || "Crop" == fromWhere || "Replace" == fromWhere) {
            payment_discount_root_layout.visibility = View.GONE
        }
    }

    override fun onStart() {
        super.onStart()
        ifFromOtherPage()
    }

    companion object {
        /**
         * The action of the local broadcast WechatPayReceiver listens for; a sender must use this
         * same string.
         */
        const val WECHAT_PAYMENT_ACTION = "wechat_payment_action"

        @JvmField
        val ICON_CHOICE_NORMAL = R.mipmap.choicenormal_icon
        @JvmField
        val ICON_CHOICED = R.mipmap.choiced_icon
    }
}
