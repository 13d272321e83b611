/*
 * Shows one group and its members in two roles, decided by isOwner. The organiser loads the group
 * by owner_code and sees every member counted against preset_count. Anyone else loads by
 * share_code and sees only their own photos. The buttons act through GroupDetailVM (close or open,
 * delete, e-mail selected members, show the QR code). Each LiveData result closes the loading
 * dialog and either updates mState and the buttons or shows an error. Members reload on every
 * onResume.
 */
package com.cymezo.groupphoto.activity

import android.annotation.SuppressLint
import android.view.View
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import cn.bingoogolapple.qrcode.zxing.QRCodeEncoder
import com.cymezo.baselibrary.base.BaseActivity
import com.cymezo.baselibrary.model.BaseCode
import com.cymezo.baselibrary.model.GroupDetailResultBean
import com.cymezo.baselibrary.model.GroupListBean
import com.cymezo.baselibrary.utils.DensityTool
import com.cymezo.baselibrary.utils.LoadingDialog
import com.cymezo.baselibrary.utils.LogHelper
import com.cymezo.groupphoto.R
import com.cymezo.groupphoto.adapter.GroupMemberAdapter
import com.cymezo.groupphoto.dialog.SaveDialogUtil
import com.cymezo.groupphoto.repository.GroupDetailRP
import com.cymezo.groupphoto.viewmodel.GroupDetailVM
import kotlinx.android.synthetic.main.activity_group_detail.*
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * 团体详情: extras "createBean" (GroupListBean.ResultBean) and "from" ("list", "share" or "scan").
 * The organiser (a bean with owner_code, not from a scan) sees every member and may share, e-mail,
 * close, open and delete; a member sees the own photos and takes more.
 */
class GroupDetailActivity : BaseActivity() {

    private val mModel: GroupDetailVM by lazy {
        ViewModelProvider(this, GroupDetailVM.GroupDetailVMFactory(GroupDetailRP.getInstance())).get(GroupDetailVM::class.java)
    }

    private lateinit var mBean: GroupListBean.ResultBean
    private var mFrom = ""
    /**
     * 0 means open. onStateResult sets it to 1 after a close and to 0 after an open, and
     * showButtons reads it.
     */
    private var mState = 0
    private var mCheckable = false
    private val mMembers: MutableList<GroupDetailResultBean.MembersBean> = arrayListOf()
    private val mAdapter by lazy { GroupMemberAdapter(this, R.layout.group_item_member, mMembers) }

    override fun getView() = R.layout.activity_group_detail

    /**
     * A group reached by scan is never treated as owned, even if its bean has an owner_code. An
     * empty owner_code also means member.
     */
    private fun isOwner() = mFrom != "scan" && mBean.owner_code.isNotEmpty()

    @SuppressLint("SetTextI18n")
    override fun initUI() {
        // The "createBean" extra must be present, or this cast throws.
        mBean = intent.getSerializableExtra("createBean") as GroupListBean.ResultBean
        mFrom = intent.getStringExtra("from") ?: ""
        mState = mBean.state
        group_detail_name.text = mBean.organization_name
        group_detail_spec.text = "规格：${mBean.spec_name} | ${mBean.color_name}"
        // The recovery code is shown to the organiser only.
        group_detail_code.text = "团体ID：${mBean.share_code}" + if (isOwner()) "    找回码：${mBean.owner_code}" else ""
        // end_time is in seconds, so it is multiplied by 1000 for Date, which expects
        // milliseconds.
        group_detail_date.text = "截止日期：${SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(Date(mBean.end_time * 1000L))}"
        group_detail_list.adapter = mAdapter
        mAdapter.setOncheckListener(object : GroupMemberAdapter.OnCheckListener {
            override fun onCheckClick(position: Int) {
                // hasChecked may be null. Null or false becomes true, and true becomes false.
                mMembers[position].hasChecked = mMembers[position].hasChecked != true
                mAdapter.notifyItemChanged(position)
            }
        })
        showButtons()
        // Opening from a share entry shows the QR code straight away.
        if (mFrom == "share") showCode()
    }

    override fun initEvent() {
        group_detail_select.setOnClickListener {
            mCheckable = !mCheckable
            group_detail_select.text = if (mCheckable) "取消" else "选择"
            mAdapter.setCheckable(mCheckable)
            // The whole list rebinds so that every row shows or hides its check box.
            mAdapter.notifyDataSetChanged()
        }
        group_detail_photo.setOnClickListener {
            GroupDetailPhotoDialogUtilProvider().run {
                initDialog(this@GroupDetailActivity, DensityTool(this@GroupDetailActivity), mBean, 0)
                showDialog()
            }
        }
        group_detail_share.setOnClickListener { showCode() }
        group_detail_down.setOnClickListener {
            GroupDetailSaveDialogUtilProvider().run {
                setClickListener(object : SaveDialogUtil.SaveDialogListener {
                    override fun onSave(code: String) {
                        LoadingDialog.instance.show(this@GroupDetailActivity)
                        // Only the ids of checked members are sent. With none checked, the list is
                        // empty.
                        mModel.sendEmail(mBean.owner_code, code, mMembers.filter { it.hasChecked == true }.map { it.id })
                    }
                })
                initDialog(this@GroupDetailActivity, mBean.owner_code, 1)
            }
        }
        group_detail_close.setOnClickListener {
            // An open group asks for confirmation through the tip dialog with type 1 (delete uses
            // type 0). A closed group is reopened at once.
            if (mState == 0) {
                mModel.showTipDialog(this, 1, mBean.owner_code)
            } else {
                LoadingDialog.instance.show(this)
                mModel.openGroup(mBean.owner_code)
            }
        }
        group_detail_delete.setOnClickListener { mModel.showTipDialog(this, 0, mBean.owner_code) }

        mModel.detailBean.observe(this, Observer {
            if (it.code == 200) {
                mMembers.clear()
                // Null members become an empty list. Every selection is cleared, so checks never
                // carry over a reload.
                mMembers.addAll(it.members ?: emptyList())
                mMembers.forEach { member -> member.hasChecked = false }
                mAdapter.notifyDataSetChanged()
                group_detail_empty.visibility = if (mMembers.isEmpty()) View.VISIBLE else View.GONE
                // For example, 3 members with preset_count 10 shows 已收取：3/10.
                group_detail_count.text = if (isOwner()) "已收取：${mMembers.size}/${mBean.preset_count}" else "我的照片：${mMembers.size}"
            } else {
                LogHelper.showError(it.error ?: "获取团体信息失败")
            }
        })
        mModel.closeResult.observe(this, Observer { onStateResult(it, 1, "团体已关闭") })
        mModel.openResult.observe(this, Observer { onStateResult(it, 0, "团体已开启") })
        mModel.deleteResult.observe(this, Observer {
            LoadingDialog.instance.dismiss()
            if (it.code == 200) {
                LogHelper.showSuccess("团体已删除")
                finish()
            } else {
                LogHelper.showError(it.error ?: "删除团体失败")
            }
        })
        mModel.emailResult.observe(this, EmailSendResultObserver)
    }

    override fun onResume() {
        super.onResume()
        // Reloads each time the page returns, so photos added on other screens show up.
        if (isOwner()) mModel.detailGroup(mBean.owner_code) else mModel.detailJoinGroup(mBean.share_code)
    }

    /**
     * Shared by close and open. mState and the buttons change only on code 200.
     */
    private fun onStateResult(result: BaseCode, state: Int, msg: String) {
        LoadingDialog.instance.dismiss()
        if (result.code == 200) {
            mState = state
            LogHelper.showSuccess(msg)
            showButtons()
        } else {
            LogHelper.showError(result.error ?: "操作失败")
        }
    }

    /** Photo and share while the group is open; e-mail, close/open and delete for the organiser. */
    private fun showButtons() {
        val owner = if (isOwner()) View.VISIBLE else View.GONE
        // A closed group hides photo and share for everyone. The organiser buttons do not depend
        // on state.
        val open = if (mState == 0) View.VISIBLE else View.GONE
        group_detail_photo.visibility = open
        group_detail_share.visibility = open
        group_detail_down.visibility = owner
        group_detail_close.visibility = owner
        group_detail_delete.visibility = owner
        group_detail_select.visibility = owner
        group_detail_close.text = if (mState == 0) "关闭团体" else "开启团体"
    }

    private fun showCode() {
        // The QR code is 180 dp converted to pixels. If encoding returns null, nothing is shown.
        val size = DensityTool(this).dp2px(180f)
        val bitmap = QRCodeEncoder.syncEncodeQRCode(mBean.share_code, size) ?: return
        mModel.showCodeDialog(this, mBean.share_code, bitmap, mBean.owner_number ?: "", mBean.organization_name)
    }
}
