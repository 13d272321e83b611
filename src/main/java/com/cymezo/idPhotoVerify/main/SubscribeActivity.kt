/*
 * Displays the membership subscription screen: a banner of benefit images, a selectable list of
 * paid offers, the user's membership status and unused coupon count, and an agreement dialog the
 * user must accept before paying. initUI registers LiveData observers on SubscribeViewModel before
 * it fires the banner, offer-list and coupon requests, so each response updates the views through
 * those observers. User and coupon results are written into Koin-injected beans, which other code
 * injecting them can also read. Which offer is selected is stored on the PaidData objects in
 * mListPaid; the adapter draws from that state and the payment launch reads it. A successful
 * payment result triggers a refresh of user info and coupons.
 */
package com.cymezo.idPhotoVerify.main

import android.annotation.SuppressLint
import android.content.Intent
import android.graphics.Typeface
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.TextPaint
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.text.style.ForegroundColorSpan
import android.text.style.RelativeSizeSpan
import android.text.style.StyleSpan
import android.view.View
import android.widget.TextView

import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider

import com.afollestad.materialdialogs.MaterialDialog
import com.afollestad.materialdialogs.customview.customView
import com.afollestad.materialdialogs.lifecycle.lifecycleOwner
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.request.RequestOptions
import com.cymezo.baselibrary.base.BaseActivity
import com.cymezo.baselibrary.base.OnItemClickListener
import com.cymezo.baselibrary.base.setOnNoMultiClick
import com.cymezo.baselibrary.model.CouponBean
import com.cymezo.baselibrary.model.PaidData
import com.cymezo.baselibrary.model.UserInfoBean
import com.cymezo.baselibrary.utils.AnalyticsHelper
import com.cymezo.baselibrary.utils.LoadingDialog
import com.cymezo.baselibrary.utils.LogHelper
import com.cymezo.idPhotoVerify.R
import com.cymezo.idPhotoVerify.ViewModelFactories
import com.cymezo.idPhotoVerify.adapter.PaidAdapter
import com.cymezo.idPhotoVerify.config.AppConfig
import com.cymezo.idPhotoVerify.util.AppLogger
import com.cymezo.idPhotoVerify.util.DensityHelper
import com.cymezo.idPhotoVerify.util.GlideImageLoader
import com.cymezo.idPhotoVerify.util.WebPageLauncher
import com.cymezo.idPhotoVerify.viewmodel.SubscribeViewModel
import com.youth.banner.Banner
import com.youth.banner.BannerConfig
import com.youth.banner.Transformer

import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

import kotlinx.android.synthetic.main.activity_subscribe.*

import org.koin.java.KoinJavaComponent

class SubscribeActivity : BaseActivity() {

    private val mModel: SubscribeViewModel by lazy {
        ViewModelProvider(
            this,
            ViewModelFactories.instance.subscribeViewModelFactory()
        ).get(SubscribeViewModel::class.java)
    }
    /**
     * Holds URL strings or drawable resource ids, so the element type is Any. Its size also sets
     * the number shown in the title and whether the banner autoplays.
     */
    private var mImgUrls: MutableList<Any> = ArrayList()

    /**
     * The adapter gets this list by reference, so it is cleared and refilled in place and then
     * followed by notifyDataSetChanged.
     */
    private val mListPaid = ArrayList<PaidData>()
    private val mAdapter by lazy {
        PaidAdapter(this, R.layout.item_subscibe, mListPaid)
    }
    /**
     * The Chinese prefix contains no pattern letters, so the formatter outputs it unchanged in
     * front of the date.
     */
    private val simpleDateFormat = SimpleDateFormat("会员有效期至：yyyy-MM-dd HH:mm", Locale.CHINA)
    private val simpleDateFormatCoupon = SimpleDateFormat("yyyy年MM月dd日可继续领取", Locale.CHINA)
    /**
     * The injected beans are shared instances, so the results written into them here are visible
     * to other code that injects them.
     */
    private val userInfoBean: UserInfoBean by KoinJavaComponent.inject(UserInfoBean::class.java)
    /**
     * Created on the first showRechargeDialog call and reused on later calls.
     */
    private var mRechargeDialog: MaterialDialog? = null
    private val couponBean: CouponBean by KoinJavaComponent.inject(CouponBean::class.java)

    override fun getView(): Int {
        return R.layout.activity_subscribe
    }

    private fun initBanner() {
        val idPhotoBannerImageLoader = GlideImageLoader(R.mipmap.banner_error)
        bn_sub.setImageLoader(idPhotoBannerImageLoader)
        mModel.getBanner()
    }

    private fun initModel() {
        mModel.adverBean.observe(this, Observer {
            this.mImgUrls.clear()
            // On any non-200 response the banner shows a single fallback image. A successful entry
            // with a null img_url also gets the fallback, so each entry still takes one slot.
            if (200 != it?.code) {
                LogHelper.instance.log("主页面获取广告图片失败 ：code=${it.code} error=${it.error}")
                this.mImgUrls.add(R.mipmap.banner_error)
            } else {
                it.result!!.forEach { result ->
                    this.mImgUrls.add(result.img_url ?: R.mipmap.banner_error)
                }
            }
            bn_sub.setImages(this.mImgUrls)
            bn_sub.setBannerAnimation(Transformer.Default)
            // Autoplay runs only with two or more images, so a lone fallback image stays still.
            bn_sub.isAutoPlay(this.mImgUrls.size > 1)
            bn_sub.setDelayTime(3000)
            bn_sub.setIndicatorGravity(BannerConfig.CENTER)

            bn_sub.start()

            // The title is rebuilt here because it quotes the banner image count.
            initTitleText()
        })
        mModel.paidBean.observe(this, Observer {
            // The loading dialog is dismissed whichever way the request ended.
            LoadingDialog.instance.dismiss()

            if (it.code == 200) {
                this.mListPaid.clear()
                // The first offer is preselected so a default choice exists before any tap. An
                // empty list leaves nothing selected.
                it.paid_offer.firstOrNull()?.selected = true
                this.mListPaid.addAll(it.paid_offer)
                this.mAdapter.notifyDataSetChanged()
            } else {
                LogHelper.instance.error(it.error ?: "获取购券列表出错，请重试")
            }
        })

        mModel.coupons.observe(this, Observer {
            if (it.code == 200) {
                couponBean.result = it.result
                // Shows 0 when the result or its unused list is null.
                tv_sub_times.text = (it.result?.unused?.size ?: 0).toString()
            }
        })

        mModel.userInfo.observe(this, Observer {
            LoadingDialog.instance.dismiss()
            if (it.code == 200) {
                userInfoBean.result = it.result
                initUserInfo()
            } else {
                // The retry button shows the loading dialog again and calls getInfo, and the reply
                // arrives back in this same observer.
                MaterialDialog(this).show {
                    title(text = "提示")
                    message(text = "更新用户信息出错")
                    positiveButton(text = "点击重试") {
                        LoadingDialog.instance.showWithTip(this@SubscribeActivity, "刷新订阅信息...")
                        mModel.getInfo()
                    }
                }
            }
        })
    }

    private fun initRv() {
        rv_sub.adapter = mAdapter
        // This type string matches the "type" extra later sent to the payment screen.
        mModel.getPaidList("subscribe")
        mAdapter.setOnItemClickListener(object : OnItemClickListener<PaidData> {
            override fun onItemClick(itemView: View, position: Int, item: PaidData) {
                AnalyticsHelper.instance.trackClick(pageName, item.name)
                // Tapping the item that is already selected only records the click. Selection
                // compares the activity field, so offers that share an activity value all become
                // selected together.
                if (item.selected) return
                mListPaid.forEach {
                    it.selected = it.activity == item.activity
                }
                mAdapter.notifyDataSetChanged()
            }
        })
    }

    private fun initTitleText() {
        val spannableStringBuilder =
            SpannableStringBuilder("会员立享${this.mImgUrls.size}大权益")
        val hintSpanColor =
            ForegroundColorSpan(
                resources.getColor(R.color.secondary_color)
            )
        val hintSpanSize = RelativeSizeSpan(1.25f)
        val style = StyleSpan(Typeface.BOLD)
        // The span covers only the digits after the four-character prefix 会员立享. With 3 images the
        // text is 会员立享3大权益 and the span is [4,5). With 12 images it is [4,6).
        spannableStringBuilder.setSpan(hintSpanColor, 4, 4 + this.mImgUrls.size.toString().length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        spannableStringBuilder.setSpan(hintSpanSize, 4, 4 + this.mImgUrls.size.toString().length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableStringBuilder.setSpan(style, 4, 4 + this.mImgUrls.size.toString().length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        tv_sub_title.text = spannableStringBuilder
    }

    @SuppressLint("SetTextI18n")
    private fun initUserInfo() {
        // With no cached result the views are left as they are.
        val result = userInfoBean.result ?: return
        tv_sub_name.text = result.nickname
        Glide.with(this)
            .load(result.head_url)
            .apply(RequestOptions.bitmapTransform(RoundedCorners(DensityHelper(this).dpToPx(20f)))).into(iv_sub_head)

        // Expiration is in epoch seconds: it is compared with currentTimeMillis()/1000 and
        // multiplied by 1000 for Date. A value of zero hides the whole membership block.
        if (result.subscribe_expiration_time == 0L) {
            cl_sub_top.visibility = View.GONE
        } else {
            cl_sub_top.visibility = View.VISIBLE
            // When membership has expired, the bottom section is hidden and only the expired label
            // is shown.
            if (result.subscribe_expiration_time < System.currentTimeMillis() / 1000) {
                cl_vip_bottom.visibility = View.GONE
                tv_sub_time.text = "会员已过期"
            } else {
                cl_vip_bottom.visibility = View.VISIBLE
                tv_sub_time.text = simpleDateFormat.format(Date(result.subscribe_expiration_time * 1000))
                // A zero coupon time hides the next-claim line.
                if (result.receive_coupon_time == 0L) {
                    tv_sub_coupon_time.visibility = View.GONE
                } else {
                    tv_sub_coupon_time.visibility = View.VISIBLE
                    tv_sub_coupon_time.text = simpleDateFormatCoupon.format(Date(result.receive_coupon_time * 1000))
                }
            }
        }
    }

    /**
     * An unstyled, non-underlined link that opens the subscription agreement address from
     * AppConfig.
     */
    class ServiceLinkSpan : ClickableSpan() {
        override fun updateDrawState(ds: TextPaint) {
            ds.isUnderlineText = false
        }

        override fun onClick(widget: View) {
            WebPageLauncher.instance.open(AppConfig.subscribeAgreementUrl, widget.context)
        }
    }

    /**
     * Same link styling as ServiceLinkSpan, but it opens a fixed agreement page.
     */
    class AgreementLinkSpan : ClickableSpan() {
        override fun updateDrawState(ds: TextPaint) {
            ds.isUnderlineText = false
        }

        override fun onClick(widget: View) {
            WebPageLauncher.instance.open(
                "https://agreement.example/agreement.html?mark=YOUR_AGREEMENT_MARK&key=example-app",
                widget.context
            )
        }
    }

    private fun showRechargeDialog() {
        // cancelable(false) means only the two buttons close the dialog. lifecycleOwner ties the
        // dialog to this activity.
        if (mRechargeDialog == null) {
            mRechargeDialog = MaterialDialog(this)
                .customView(
                    R.layout.dialog_agreement,
                    noVerticalPadding = true
                )
            mRechargeDialog!!.cancelable(false)
            mRechargeDialog!!.lifecycleOwner(this)
            mRechargeDialog!!.cornerRadius(10f)

        }

        mRechargeDialog!!.run {
            val content: TextView =
                findViewById<TextView>(R.id.tv_recharge_content)
            val reject =
                findViewById<TextView>(R.id.tv_recharge_reject)
            val agree: TextView =
                findViewById<TextView>(R.id.tv_recharge_agree)
            // Listeners and text are set again on each call, replacing the earlier ones on the
            // reused views.
            reject.setOnClickListener {
                mRechargeDialog!!.dismiss()
            }
            agree.setOnNoMultiClick {
                onClick {
                    mRechargeDialog!!.dismiss()
                    // Guards against a tap before the offer list has loaded.
                    if (mListPaid.isEmpty()) {
                        LogHelper.instance.error("套餐还未准备好，请稍后再试！")
                        return@onClick
                    }
                    var result: PaidData? = null
                    // If several offers are selected, the last one wins. Its price and activity go
                    // to PaymentDiscountActivity.
                    mListPaid.forEach {
                        if (it.selected) result = it
                    }

                    val intent = Intent(this@SubscribeActivity, PaymentDiscountActivity::class.java).apply {
                        addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                        addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP)
                        putExtra("price", result!!.price)
                        putExtra("activity", result!!.activity)
                        putExtra("type", "subscribe")
                    }
                    // Request code 112 is matched in onActivityResult.
                    startActivityForResult(intent, 112)
                }
            }

            val serviceColor = ForegroundColorSpan(
                resources.getColor(R.color.colorPrimary)
            )
            val agreementColor = ForegroundColorSpan(
                resources.getColor(R.color.colorPrimary)
            )
            val spannableStringBuilder =
                SpannableStringBuilder("为了切实保护您的权益，本订阅须知将 详细说明您的订阅会员注意事项及政策 请您充值前仔细阅读《会员订阅协议》及《隐私协议》！")

            // These offsets index the literal sentence, with the end exclusive. [45,53) covers
            // 《会员订阅协议》 and [54,60) covers 《隐私协议》, brackets included. Editing the sentence means
            // updating all four setSpan calls.
            spannableStringBuilder.setSpan(
                serviceColor,
                45,
                53,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
            )
            spannableStringBuilder.setSpan(
                agreementColor,
                54,
                60,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
            )
            // Without LinkMovementMethod the ClickableSpans would not receive taps.
            content.movementMethod = LinkMovementMethod.getInstance()
            spannableStringBuilder.setSpan(
                ServiceLinkSpan(),
                45,
                53,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
            )

            spannableStringBuilder.setSpan(
                AgreementLinkSpan(),
                54,
                60,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
            )
            content.text = spannableStringBuilder
        }
        mRechargeDialog!!.show()
    }

    override fun initEvent() {
        // setOnNoMultiClick is used for both buttons, while the dialog's reject button uses a
        // plain listener.
        tv_sub_commit.setOnNoMultiClick {
            onClick {
                AnalyticsHelper.instance.trackClick(pageName, "立即订阅")
                showRechargeDialog()
            }
        }
        tv_sub_list.setOnNoMultiClick {
            onClick {
                startActivity(
                    Intent(
                        this@SubscribeActivity,
                        SubscribeListActivity::class.java
                    )
                )
            }
        }
    }

    override fun initUI() {
        // initModel runs first so the observers exist before initBanner, initRv and getCoupon send
        // their requests. initUserInfo draws the cached bean at once; no user-info request is made
        // here.
        initModel()
        initBanner()
        initRv()
        mModel.getCoupon()
        initUserInfo()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only result 113 for request 112 triggers the refresh. The loading dialog shown here is
        // dismissed by the userInfo observer.
        if (requestCode == 112 && resultCode == 113) {
            LogHelper.instance.success("订阅成功了！")
            LoadingDialog.instance.showWithTip(this, "刷新订阅信息...")
            mModel.getInfo()
            mModel.getCoupon()
        }

    }

    private val pageName = "会员订阅页"
    override fun onStart() {
        super.onStart()
        //开始轮播
        if (mImgUrls.size > 1) {
            bn_sub.startAutoPlay()
        }
    }

    override fun onStop() {
        super.onStop()

        // Any exception from stopping autoplay is logged at debug level and then ignored.
        try {
            bn_sub.stopAutoPlay()
        } catch (e: Exception) {
            AppLogger.instance.debug("banner::$e")
        }
    }


}
