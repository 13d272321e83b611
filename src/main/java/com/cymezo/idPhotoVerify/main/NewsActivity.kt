/*
 * Shows one screen with two tabs, system messages and news articles, and switches which list is
 * visible. initUI binds the adapters, wires pull-to-refresh and the tab titles, and starts the
 * first loads. The LiveData observers set in initEvent then refill the backing lists, set the
 * empty flags and stop the refresh spinner. selectInformation and the two empty flags are shared
 * state that changeView reads, so every observer update and every tab switch recomputes visibility
 * from them. The count result goes to NewsCountObserver, tapping an article with a jump URL opens
 * PhaseHallActivity, and long-pressing tv_copy copies a fixed account name and opens WeChat.
 */
package com.cymezo.idPhotoVerify.main

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.view.View
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import com.cymezo.baselibrary.base.BaseActivity
import com.cymezo.baselibrary.base.OnItemClickListener
import com.cymezo.baselibrary.base.setOnNoMultiClick
import com.cymezo.baselibrary.model.AdverBean
import com.cymezo.baselibrary.model.Feedback
import com.cymezo.baselibrary.model.Information
import com.cymezo.baselibrary.utils.AnalyticsHelper
import com.cymezo.baselibrary.utils.LogHelper
import com.cymezo.idPhotoVerify.R
import com.cymezo.idPhotoVerify.ViewModelFactories
import com.cymezo.idPhotoVerify.adapter.FeedbackAdapter
import com.cymezo.idPhotoVerify.adapter.NewsAdapter
import com.cymezo.idPhotoVerify.viewmodel.NewsViewModel
import com.tencent.mm.opensdk.openapi.IWXAPI
import com.tencent.mm.opensdk.openapi.WXAPIFactory
import kotlinx.android.synthetic.main.activity_news.*

class NewsActivity : BaseActivity() {
    // Created on the first long-press of tv_copy and reused after that.
    private var mWX: IWXAPI? = null

    // Built on first access with this activity as the ViewModelProvider owner, through the factory
    // from ViewModelFactories.
    private val mModel by lazy {
        ViewModelProvider(this, ViewModelFactories.newsViewModelFactory())
            .get(NewsViewModel::class.java)
    }

    // The adapters hold these lists by reference, so the observers change them in place and then
    // notify; reassigning a list would leave its adapter showing stale data.
    private val mInformations = arrayListOf<Feedback>()
    private val mNews = arrayListOf<AdverBean.Result>()

    private val mInformationAdapter by lazy { FeedbackAdapter(this, R.layout.item_information, mInformations) }
    private val mNewsAdapter by lazy { NewsAdapter(this, R.layout.item_news, mNews) }

    // Starts true, so the empty placeholder shows until the first response arrives.
    private var mInformationIsEmpty = true

    private var mNewsIsEmpty = true

    // true while the system message tab is shown, false for the news tab
    private var selectInformation = true

    override fun getView() = R.layout.activity_news

    override fun initEvent() {

        // A code other than 200 is handled like an empty result. For example, code 200 with null
        // feedbacks sets the empty flag, clears the list and hides tv_copy through changeView.
        mModel.information.observe(this, object : Observer<Information> {
            override fun onChanged(it: Information) {
                if (it.code == 200) {
                    mInformations.clear()
                    if (null == it.feedbacks || it.feedbacks!!.isEmpty()) {
                        mInformationIsEmpty = true
                    } else {
                        mInformationIsEmpty = false
                        mInformations.addAll(it.feedbacks!!)
                    }
                    mInformationAdapter.notifyDataSetChanged()
                } else {
                    mInformationIsEmpty = true
                    mInformations.clear()
                    mInformationAdapter.notifyDataSetChanged()
                }
                changeView()
                // Runs on every outcome, so the spinner stops even after an error; on the first
                // load, when no pull happened, it is still called.
                srl_information.finishRefresh()
            }
        })

        // Same handling as the messages observer, applied to the article list, its flag and
        // srl_news.
        mModel.adverBean.observe(this, object : Observer<AdverBean> {
            override fun onChanged(it: AdverBean) {
                if (it.code == 200) {
                    mNews.clear()
                    if (null == it.result || it.result!!.isEmpty()) {
                        mNewsIsEmpty = true
                    } else {
                        mNewsIsEmpty = false
                        mNews.addAll(it.result!!)
                    }
                    mNewsAdapter.notifyDataSetChanged()
                } else {
                    mNewsIsEmpty = true
                    mNews.clear()
                    mNewsAdapter.notifyDataSetChanged()
                }
                changeView()
                srl_news.finishRefresh()
            }
        })

        // The count is only stored here and is not shown on this screen.
        mModel.size.observe(this, NewsCountObserver)
    }

    // ll_no_news is shared by both tabs, so it follows the selected tab's flag; tv_copy is only
    // set in the message branch.
    private fun changeView() {
        if (selectInformation) {
            ll_no_news.visibility = if (mInformationIsEmpty) View.VISIBLE else View.GONE
            srl_news.visibility = View.GONE
            sv_information.visibility = View.VISIBLE
            tv_copy.visibility = if (mInformationIsEmpty) View.GONE else View.VISIBLE
        } else {
            ll_no_news.visibility = if (mNewsIsEmpty) View.VISIBLE else View.GONE
            sv_information.visibility = View.GONE
            srl_news.visibility = View.VISIBLE
        }
    }

    override fun initUI() {
        rv_information.adapter = mInformationAdapter
        rv_news.adapter = mNewsAdapter
        srl_information.setOnRefreshListener { mModel.getInformations() }
        srl_news.setOnRefreshListener { mModel.getArticles() }
        // Messages, articles and the count are loaded once on start; later loads of messages and
        // articles come from pull-to-refresh.
        mModel.getInformations()
        mModel.getArticles()
        mModel.getCount()
        tv_information_title.setOnNoMultiClick {
            onClick {
                AnalyticsHelper.trackEvent("消息列表页", "系统消息")
                // The event is tracked before this check, so tapping the tab that is already
                // selected is still tracked but changes nothing.
                if (selectInformation) return@onClick
                selectInformation = true
                tv_information_title.setTextColor(Color.parseColor("#334761"))
                tv_news_title.setTextColor(Color.parseColor("#99334761"))
                changeView()
            }
        }
        tv_news_title.setOnNoMultiClick {
            onClick {
                AnalyticsHelper.trackEvent("消息列表页", "考试资讯")
                if (!selectInformation) return@onClick
                selectInformation = false
                tv_news_title.setTextColor(Color.parseColor("#334761"))
                tv_information_title.setTextColor(Color.parseColor("#99334761"))
                changeView()
            }
        }
        // Articles with a null or empty jump_url ignore taps; other URLs are passed under the
        // "url" extra.
        mNewsAdapter.setOnItemClickListener(object : OnItemClickListener<AdverBean.Result> {
            override fun onItemClick(v: View, position: Int, item: AdverBean.Result) {
                if (item.jump_url.isNullOrEmpty()) return
                val intent = Intent(this@NewsActivity, PhaseHallActivity::class.java)
                intent.putExtra("url", item.jump_url)
                startActivity(intent)
            }
        })
        tv_copy.setOnLongClickListener(object : View.OnLongClickListener {
            override fun onLongClick(v: View): Boolean {
                val clipboard = getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
                clipboard.setPrimaryClip(ClipData.newPlainText("微信号", "example_account"))
                LogHelper.print("微信号复制成功：example_account")
                // registerApp runs once, when the API object is created.
                if (null == mWX) {
                    mWX = WXAPIFactory.createWXAPI(this@NewsActivity, "YOUR_WECHAT_APP_ID")
                    mWX!!.registerApp("YOUR_WECHAT_APP_ID")
                }
                // The result of openWXApp becomes the long-press consumed flag.
                return mWX!!.openWXApp()
            }
        })
    }
}
