/*
 * Runs a search screen as the view side of SearchContract. SearchPresenter does the searching,
 * keeps the history and loads the hot words, then calls back into the show and hide methods here.
 * Those methods switch visibility among four sibling containers: cache_root (history tags),
 * hot_word_root, error_root and result_layout. Tag taps, query submit and the close button all end
 * in a presenter call. searchPresenter is lateinit and first assigned in initEvent, so onStart,
 * onStop and every callback that touches it rely on initEvent having run first.
 */
package com.cymezo.idPhotoVerify.main

import android.content.Intent
import android.text.Editable
import android.text.TextUtils
import android.view.Gravity
import android.view.MenuItem
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.appcompat.widget.SearchView
import androidx.fragment.app.DialogFragment
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.cymezo.baselibrary.base.BaseActivity
import com.cymezo.baselibrary.base.setOnNoMultiClick
import com.cymezo.baselibrary.model.CountClick
import com.cymezo.baselibrary.model.CustomParams
import com.cymezo.baselibrary.utils.AnalyticsHelper
import com.cymezo.baselibrary.utils.LoadingDialog
import com.cymezo.idPhotoVerify.R
import com.cymezo.idPhotoVerify.util.ActivityTracker
import com.cymezo.idPhotoVerify.util.DensityHelper
import com.cymezo.idPhotoVerify.util.WebPageLauncher
import com.cymezo.idPhotoVerify.view.SearchEditText
import com.cymezo.idPhotoVerify.view.Tag.FlowTagLayout
import com.cymezo.idPhotoVerify.view.Tag.OnTagClickListener
import com.cymezo.idPhotoVerify.view.dialog.CustomDialog
import com.cymezo.idPhotoVerify.view.dialog.CustomSpecDialog
import com.cymezo.idPhotoVerify.view.dialog.TipDialog
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper
import com.umeng.analytics.MobclickAgent

class SearchActivity : BaseActivity(), SearchContract.SearchPresenterContract, OnTagClickListener, SearchEditText.OnForkClickListener, SearchEditText.OnTextChangeListener {
    /**
     * Holds the parameters last confirmed in the custom dialog. It is written only in the ok
     * callback and is passed on as the "CustomParams" intent extra.
     */
    private var customParams: CustomParams? = null
    /**
     * Created again on each showCustomDialog call. The !! assertions hold because the field is
     * assigned before the listener or show can run.
     */
    private var customSpecDialog: CustomSpecDialog? = null
    /**
     * The SearchView's inner text field, found in initUI. Tag taps and the close button write to
     * it directly.
     */
    private lateinit var searchTextView: SearchView.SearchAutoComplete
    private lateinit var searchPresenter: SearchPresenter
    /**
     * Created once in initUI and reused. showSearchDialog stops it from being shown twice.
     */
    private lateinit var tipDialog: TipDialog

    /**
     * On ok, stores the parameters, dismisses the dialog, logs an event and starts
     * SpecInfoActivity. The extra key "CustomParams" must match what that activity reads.
     */
    private fun showCustomDialog() {
        customSpecDialog = CustomSpecDialog.instance()
        customSpecDialog!!.setStyle(DialogFragment.STYLE_NO_TITLE, R.style.dialogStyles)
        customSpecDialog!!.setClickListener(object : CustomSpecDialog.CustomSpecDialogListener {
            override fun ok(customParams: CustomParams) {
                this@SearchActivity.customParams = customParams
                customSpecDialog!!.dismiss()
                MobclickAgent.onEvent(this@SearchActivity, CountClick.SearchSpecInfoItem.key)
                val intent = Intent(this@SearchActivity, SpecInfoActivity::class.java)
                intent.putExtra("CustomParams", this@SearchActivity.customParams)
                startActivity(intent)
            }
        })
        customSpecDialog!!.show(this.supportFragmentManager, "mCustomSpecDialog")
    }

    /**
     * Ignored, because initEvent constructs the presenter directly.
     */
    override fun setPresenter(presenter: SearchPresenter) {}
    /**
     * Every setLists call in this class is followed by reloadData, so the new tags are redrawn.
     */
    override fun showHotWords(list: MutableList<String>) {
        val hotWordTags = findViewById<FlowTagLayout>(R.id.hotword_tag_layout)
        run {
            hotWordTags.setLists(list)
            findViewById<FlowTagLayout>(R.id.hotword_tag_layout).reloadData()
        }
    }

    /**
     * History is shown only when the list is non-empty and neither the results nor the error view
     * is visible. For example, with results on screen, a three-entry history stays hidden. The
     * list is passed to showCacheTag, which checks the same condition again.
     */
    override fun hideOrShowCacheLayout(list: MutableList<String>) {
        if (list.size != 0 && findViewById<LinearLayout>(R.id.result_layout).visibility != View.VISIBLE && findViewById<RelativeLayout>(R.id.error_root).visibility != View.VISIBLE) {
            findViewById<LinearLayout>(R.id.cache_root).visibility = View.VISIBLE
            showCacheTag(list)
            return
        }
        findViewById<LinearLayout>(R.id.cache_root).visibility = View.GONE
    }

    /**
     * Idle state with history and hot words. Unlike onForkClick, it shows cache_root without
     * checking whether history is empty.
     */
    override fun showHistoryFlow() {
        findViewById<LinearLayout>(R.id.cache_root).visibility = View.VISIBLE
        findViewById<RelativeLayout>(R.id.error_root).visibility = View.GONE
        findViewById<LinearLayout>(R.id.hot_word_root).visibility = View.VISIBLE
        findViewById<LinearLayout>(R.id.result_layout).visibility = View.GONE
    }

    override fun dismissProgress() {
        LoadingDialog.instance.dismiss()
    }

    /**
     * Returns the layout id and logs a page-open event every time it is called.
     */
    override fun getView(): Int {
        MobclickAgent.onEvent(this, CountClick.SearchSpecInfo.key)
        return R.layout.activity_search
    }

    override fun initEvent() {
        searchPresenter = SearchPresenter(this)
        // The presenter gets both lists. initUI sets the layout manager and divider of
        // spec_list_view, but not of rv_group.
        searchPresenter.initRecyclerViews(findViewById(R.id.rv_group), findViewById(R.id.spec_list_view))
        // Asks for confirmation first. Only commit clears the history. cancel does nothing.
        findViewById<LinearLayout>(R.id.ll_delete_history).setOnClickListener { v: View ->
            val customDialog = CustomDialog.newInstance("提示", "是否清除历史搜索记录", View.VISIBLE, Gravity.NO_GRAVITY)
            customDialog.setClickListener(object : CustomDialog.CustomDialogListener {
                override fun commit() {
                    searchPresenter.clearHistory()
                    // Redraws the cache tags after the presenter clears them, then hides the
                    // history container.
                    findViewById<FlowTagLayout>(R.id.cache_tag_layout).reloadData()
                    findViewById<LinearLayout>(R.id.cache_root).visibility = View.GONE
                }

                override fun cancel() {}
            })
            customDialog.show(this@SearchActivity.supportFragmentManager, "search_dialog")
            SensorsDataAutoTrackHelper.trackViewOnClick(v)
        }
        // Both tag layouts share this activity as their listener. onItemClick tells them apart by
        // reference identity.
        findViewById<FlowTagLayout>(R.id.hotword_tag_layout).setOnTagClickListener(this)
        findViewById<FlowTagLayout>(R.id.cache_tag_layout).setOnTagClickListener(this)
        findViewById<TextView>(R.id.tv_search_tip).setOnClickListener { v ->
            AnalyticsHelper.trackClick("搜索规格页", "如何搜索")
            showSearchDialog()
            SensorsDataAutoTrackHelper.trackViewOnClick(v)
        }
        val tvGoCustom = findViewById<TextView>(R.id.tv_go_customize)
        tvGoCustom.setOnNoMultiClick {
            onClick {
                showCustomDialog()
            }
        }



        // Opens a customer-service web page through WebPageLauncher and logs the click.
        val tvServiceBtn = findViewById<ImageView>(R.id.tv_service)
        tvServiceBtn.setOnNoMultiClick {
            onClick {
                AnalyticsHelper.trackClick("搜索规格页", "客服")
                WebPageLauncher.instance.open("https://cschat.antcloud.com.cn/index.htm?tntInstId=YOUR_TNT_INST_ID&scene=YOUR_SCENE_ID", this@SearchActivity)
            }
        }
    }

    override fun initUI() {
        tipDialog = TipDialog.newInstance()
        // The result list scrolls vertically with a custom drawable between rows.
        val recyclerView = findViewById<RecyclerView>(R.id.spec_list_view)
        recyclerView.layoutManager = LinearLayoutManager(this)
        val dividerItemDecoration = DividerItemDecoration(this, DividerItemDecoration.VERTICAL)
        dividerItemDecoration.setDrawable(resources.getDrawable(R.drawable.divider_search_list))
        recyclerView.addItemDecoration(dividerItemDecoration)
        val searchView = findViewById<SearchView>(R.id.sv_search)
        // Reaches into SearchView's internal views by their androidx ids to restyle the text and
        // to replace the close button's behaviour.
        searchTextView = searchView.findViewById(R.id.search_src_text)
        val closeButton = searchView.findViewById<ImageView>(R.id.search_close_btn)
        searchTextView.setTextColor(resources.getColor(R.color.textColor))
        searchTextView.setHintTextColor(resources.getColor(R.color.textColorHint))
        searchTextView.setTextSize(DensityHelper(this).dpToPx(5.0f).toFloat())
        findViewById<SearchView>(R.id.sv_search).setOnQueryTextListener(object : SearchView.OnQueryTextListener {
            // Keeps the search tip visible only while the query is empty. Returning false leaves
            // SearchView's default handling in place.
            override fun onQueryTextChange(newText: String?): Boolean {
                if (!TextUtils.isEmpty(newText)) {
                    findViewById<TextView>(R.id.tv_search_tip).visibility = View.GONE
                } else {
                    findViewById<TextView>(R.id.tv_search_tip).visibility = View.VISIBLE
                }
                return false
            }

            override fun onQueryTextSubmit(query: String?): Boolean {
                AnalyticsHelper.trackClick("搜索规格页", "输入框")
                // Hands the submitted text straight to the presenter. The presenter drives
                // progress and then the result or error view.
                searchPresenter.search(query!!)
                return false
            }
        })
        // Clears the text, refocuses the field and resets the layout through onForkClick, the same
        // path as a tap on the edit text's fork.
        closeButton.setOnClickListener { v: View? ->
            searchTextView.setText("")
            searchTextView.requestFocus()
            onForkClick()
            SensorsDataAutoTrackHelper.trackViewOnClick(v)
        }
    }

    /**
     * Uses the same visibility condition as hideOrShowCacheLayout. An empty list, or results or
     * error on screen, hides the history container instead.
     */
    override fun showCacheTag(list: MutableList<String>) {
        if (list.size != 0 && findViewById<LinearLayout>(R.id.result_layout).visibility != View.VISIBLE && findViewById<RelativeLayout>(R.id.error_root).visibility != View.VISIBLE) {
            findViewById<LinearLayout>(R.id.cache_root).visibility = View.VISIBLE
            (findViewById<FlowTagLayout>(R.id.cache_tag_layout)).apply {
                setLists(list)
                findViewById<FlowTagLayout>(R.id.cache_tag_layout).reloadData()
            }
            return
        }
        findViewById<LinearLayout>(R.id.cache_root).visibility = View.GONE
    }

    /**
     * Pairs with dismissProgress. Both use the shared LoadingDialog.instance, and focus is dropped
     * from the search view first.
     */
    override fun showProgress() {
        findViewById<SearchView>(R.id.sv_search).clearFocus()
        LoadingDialog.instance.show(this)
    }

    /**
     * Returns to the idle layout. History is taken from the presenter and shown only if non-empty.
     * Hot words are shown, and the error and result views are hidden.
     */
    override fun onForkClick() {
        MobclickAgent.onEvent(this, CountClick.SearchSpecInfoBar.key)
        if (searchPresenter.isHistoryEmpty()) {
            findViewById<LinearLayout>(R.id.cache_root).visibility = View.GONE
        } else {
            findViewById<LinearLayout>(R.id.cache_root).visibility = View.VISIBLE
            (findViewById<FlowTagLayout>(R.id.cache_tag_layout)).apply {
                setLists(searchPresenter.getHistoryList())
                findViewById<FlowTagLayout>(R.id.cache_tag_layout).reloadData()
            }
        }
        findViewById<LinearLayout>(R.id.hot_word_root).visibility = View.VISIBLE
        findViewById<RelativeLayout>(R.id.error_root).visibility = View.GONE
        findViewById<LinearLayout>(R.id.result_layout).visibility = View.GONE
    }

    /**
     * The tapped tag text becomes the query. The cursor is moved to its end with
     * setSelection(length), so a tag "passport" puts it at 8, and then a search starts. Taps from
     * any other layout are ignored, and position is used unchecked as an index into that layout's
     * lists.
     */
    override fun onItemClick(parent: FlowTagLayout?, position: Int) {
        if (parent === findViewById<FlowTagLayout>(R.id.cache_tag_layout)) {
            MobclickAgent.onEvent(this, CountClick.SearchSpecInfoHistory.key)
            searchTextView.setText(findViewById<FlowTagLayout>(R.id.cache_tag_layout).lists[position])
            searchTextView.requestFocus()
            searchTextView.setSelection(findViewById<FlowTagLayout>(R.id.cache_tag_layout).lists[position].length)
            searchPresenter.search(findViewById<FlowTagLayout>(R.id.cache_tag_layout).lists[position])
        } else if (parent === findViewById<FlowTagLayout>(R.id.hotword_tag_layout)) {
            MobclickAgent.onEvent(this, CountClick.SearchSpecInfoHot.key)
            searchTextView.setText(findViewById<FlowTagLayout>(R.id.hotword_tag_layout).lists[position])
            searchTextView.requestFocus()
            searchTextView.setSelection(findViewById<FlowTagLayout>(R.id.hotword_tag_layout).lists[position].length)
            searchPresenter.search(findViewById<FlowTagLayout>(R.id.hotword_tag_layout).lists[position])
        }
    }

    /**
     * For the home button, finishes through ActivityTracker and applies the exit transition. Every
     * item still goes through super, and its result is returned after tracking.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == android.R.id.home) {
            AnalyticsHelper.trackClick("搜索规格页", "返回")
            ActivityTracker.instance.finishCurrentActivity()
            this.overridePendingTransition(R.anim.enter, R.anim.edit)
        }
        val result = super.onOptionsItemSelected(item)
        SensorsDataAutoTrackHelper.trackMenuItem(this, item)
        return result
    }

    /**
     * Reloads history and hot words each time the activity becomes visible again.
     */
    override fun onStart() {
        super.onStart()
        searchPresenter.loadHistory()
        searchPresenter.loadHotWords()
    }

    /**
     * Pairs with onStart so presenter work is released while the screen is stopped.
     */
    override fun onStop() {
        super.onStop()
        searchPresenter.unsubscribe()
    }

    /**
     * Mirrors the tip rule in onQueryTextChange for changes reported by SearchEditText.
     */
    override fun onTextChange(text: Editable) {
        if (TextUtils.isEmpty(text.toString())) {
            findViewById<TextView>(R.id.tv_search_tip).visibility = View.VISIBLE
        } else {
            findViewById<TextView>(R.id.tv_search_tip).visibility = View.GONE
        }
    }

    /**
     * Error state: the error view and hot words are shown, and history is hidden.
     */
    override fun showErrorFlow() {
        findViewById<LinearLayout>(R.id.cache_root).visibility = View.GONE
        findViewById<RelativeLayout>(R.id.error_root).visibility = View.VISIBLE
        findViewById<LinearLayout>(R.id.hot_word_root).visibility = View.VISIBLE
        findViewById<LinearLayout>(R.id.result_layout).visibility = View.GONE
    }

    /**
     * Only the results are visible. Because showCacheTag and hideOrShowCacheLayout check
     * result_layout, history stays hidden while results are shown.
     */
    override fun showResultList() {
        findViewById<LinearLayout>(R.id.cache_root).visibility = View.GONE
        findViewById<RelativeLayout>(R.id.error_root).visibility = View.GONE
        findViewById<LinearLayout>(R.id.hot_word_root).visibility = View.GONE
        findViewById<LinearLayout>(R.id.result_layout).visibility = View.VISIBLE
    }

    /**
     * Both checks are needed because showing a DialogFragment that is already added would fail.
     * Repeated taps on the tip therefore do nothing.
     */
    override fun showSearchDialog() {
        if (!tipDialog.isVisible && !tipDialog.isAdded) {
            tipDialog.show(supportFragmentManager, "tip")
        }
    }
}
