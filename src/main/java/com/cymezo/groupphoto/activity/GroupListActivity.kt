/*
 * Hosts the group home page: a ViewPager2 whose pages come from GroupListVM.data, with tab colours
 * that follow the selected page. Item callbacks open GroupDetailActivity (marked "list" or
 * "share"), send an e-mail through the save dialog, or show the photo dialog. The top buttons
 * start group creation, scanning, or a find-by-code dialog. The list is fetched on every onResume
 * and again after a group is found.
 */
package com.cymezo.groupphoto.activity

import android.content.Intent
import android.widget.EditText
import android.widget.TextView
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.viewpager2.widget.ViewPager2
import com.afollestad.materialdialogs.MaterialDialog
import com.afollestad.materialdialogs.customview.customView
import com.afollestad.materialdialogs.lifecycle.lifecycleOwner
import com.cymezo.baselibrary.base.BaseActivity
import com.cymezo.baselibrary.model.CountClick
import com.cymezo.baselibrary.model.GroupListBean
import com.cymezo.baselibrary.utils.DensityTool
import com.cymezo.baselibrary.utils.LoadingDialog
import com.cymezo.baselibrary.utils.LogHelper
import com.cymezo.groupphoto.R
import com.cymezo.groupphoto.adapter.GroupListAdapter
import com.cymezo.groupphoto.dialog.SaveDialogUtil
import com.cymezo.groupphoto.di.InjectorUtils
import com.cymezo.groupphoto.viewmodel.GroupListVM
import com.umeng.analytics.MobclickAgent
import kotlinx.android.synthetic.main.activity_group_list.*

/**
 * 群收照片列表: page 0 the groups I created, page 1 the groups I joined.
 */
class GroupListActivity : BaseActivity() {

    val groupListVM: GroupListVM by lazy {
        ViewModelProvider(this, InjectorUtils.createListFactory()).get(GroupListVM::class.java)
    }

    // The adapter holds this same list, so new data is copied in and notified rather than
    // assigned.
    private val mPages: MutableList<GroupListBean> = arrayListOf()
    private val mAdapter by lazy { GroupListAdapter(this, R.layout.group_item_page, mPages) }
    // Kept so that a successful find can close it.
    private var mFindDialog: MaterialDialog? = null

    override fun getView() = R.layout.activity_group_list

    override fun initUI() {
        group_list_vp.adapter = mAdapter
        group_list_vp.registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
            override fun onPageSelected(position: Int) {
                // The selected tab gets secondary_color and the other gets textColor.
                group_tab_create.setTextColor(resources.getColor(if (position == 0) R.color.secondary_color else R.color.textColor))
                group_tab_join.setTextColor(resources.getColor(if (position == 1) R.color.secondary_color else R.color.textColor))
            }
        })
        mAdapter.setOnGroupItemClickListener(object : GroupListAdapter.OnGroupItemClickListener {
            override fun onGroupClick(resultBean: GroupListBean.ResultBean) {
                openDetail(resultBean, "list")
            }

            override fun onVpShare(item: GroupListBean.ResultBean) {
                openDetail(item, "share")
            }

            override fun onVpDownload(item: GroupListBean.ResultBean) {
                GroupListSaveDialogUtilProvider().run {
                    setClickListener(object : SaveDialogUtil.SaveDialogListener {
                        override fun onSave(code: String) {
                            LoadingDialog.instance.show(this@GroupListActivity)
                            // The e-mail request carries the item's owner_code and the code the
                            // user entered.
                            groupListVM.sendEmail(item.owner_code, code)
                        }
                    })
                    // This screen passes 0 as the last argument. GroupDetailActivity passes 1.
                    initDialog(this@GroupListActivity, item.owner_code, 0)
                }
            }

            override fun onVpPhoto(item: GroupListBean.ResultBean) {
                GroupListPhotoDialogUtilProvider().run {
                    // This screen passes 1 as the last argument. GroupDetailActivity passes 0.
                    initDialog(this@GroupListActivity, DensityTool(this@GroupListActivity), item, 1)
                    showDialog()
                }
            }
        })
        // Requested once per creation. GroupListIosMsgObserver handles the result.
        groupListVM.getIOSMsg()
    }

    override fun initEvent() {
        group_tab_create.setOnClickListener { group_list_vp.currentItem = 0 }
        group_tab_join.setOnClickListener { group_list_vp.currentItem = 1 }
        group_tv_create.setOnClickListener { startActivity(Intent(this, GroupStep1Activity::class.java)) }
        group_tv_scan.setOnClickListener { startActivity(Intent(this, GroupScanActivity::class.java)) }
        group_tv_find.setOnClickListener { showFindDialog() }

        groupListVM.data.observe(this, Observer {
            mPages.clear()
            mPages.addAll(it)
            mAdapter.notifyDataSetChanged()
        })
        groupListVM.findResult.observe(this, Observer {
            LoadingDialog.instance.dismiss()
            if (it.code == 200) {
                // The dialog stays open on failure so the code can be corrected.
                mFindDialog?.dismiss()
                LogHelper.showSuccess("团体找回成功")
                // Fetches again so the recovered group appears.
                groupListVM.getList()
            } else {
                LogHelper.showError(it.error ?: "找回团体失败")
            }
        })
        groupListVM.emailResult.observe(this, GroupListEmailResultObserver)
        groupListVM.iosMsg.observe(this, GroupListIosMsgObserver)
    }

    override fun onResume() {
        super.onResume()
        // Refreshes each time the page returns, so groups created or joined on other screens
        // appear.
        groupListVM.getList()
    }

    private fun openDetail(item: GroupListBean.ResultBean, from: String) {
        // An analytics event is logged before every detail open.
        MobclickAgent.onEvent(this, CountClick.GroupDetail.key)
        val intent = Intent(this, GroupDetailActivity::class.java)
        intent.putExtra("createBean", item)
        intent.putExtra("from", from)
        startActivity(intent)
    }

    private fun showFindDialog() {
        mFindDialog = MaterialDialog(this).apply {
            // Ties the dialog to this activity, so it is dismissed when the activity is destroyed.
            lifecycleOwner(this@GroupListActivity)
            customView(R.layout.group_dialog_find, noVerticalPadding = true)
            cornerRadius(literalDp = 8f)
            findViewById<TextView>(R.id.group_find_title).text = "输入找回码找回团体"
            val findEt = findViewById<EditText>(R.id.group_find_et)
            findEt.hint = "8位找回码"
            findViewById<TextView>(R.id.group_tv_cancel).setOnClickListener(DialogDismissClickListener(this))
            // The outcome of the search arrives in the findResult observer.
            findViewById<TextView>(R.id.group_tv_sure).setOnClickListener(GroupNumberSearchClickListener(findEt, this@GroupListActivity))
            show()
        }
    }
}
