/*
 * Holds a group's detail state for the group detail screen and drives the calls that fetch, open,
 * close, delete and email a group through GroupDetailRP. Each network method runs inside launch
 * and publishes the repository's result by setting one of five LiveData holders, which the screen
 * observes. The dialog helpers build MaterialDialog views for the share code and for the delete or
 * close confirmation. Confirming a tip dialog is the only path to the private deleteGroup and
 * closeGroup calls. Both dialog helpers expect the passed context to be a GroupDetailActivity.
 */
package com.cymezo.groupphoto.viewmodel

import android.annotation.SuppressLint
import android.app.Dialog
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.afollestad.materialdialogs.MaterialDialog
import com.afollestad.materialdialogs.customview.customView
import com.afollestad.materialdialogs.lifecycle.lifecycleOwner
import com.bumptech.glide.Glide
import com.google.gson.Gson
import com.cymezo.baselibrary.base.BaseViewModel
import com.cymezo.baselibrary.base.NoMultiClickListener
import com.cymezo.baselibrary.model.BaseCode
import com.cymezo.baselibrary.model.CountClick
import com.cymezo.baselibrary.model.GroupDetailResultBean
import com.cymezo.baselibrary.model.GroupEmailRequest
import com.cymezo.baselibrary.utils.BitmapUtil
import com.cymezo.baselibrary.utils.LoadingDialog
import com.cymezo.baselibrary.utils.LogHelper
import com.cymezo.groupphoto.AppConfig
import com.cymezo.groupphoto.R
import com.cymezo.groupphoto.activity.GroupDetailActivity
import com.cymezo.groupphoto.repository.GroupDetailRP
import com.umeng.analytics.MobclickAgent
import okhttp3.MediaType
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.RequestBody

class GroupDetailVM(private val groupDetailRP: GroupDetailRP) : BaseViewModel() {
    /**
     * Each holder is created only on the first read through its getter, and the same instance is
     * returned on every later read.
     */
    private val detailBeanLazy = lazy { MutableLiveData<GroupDetailResultBean>() }
    private val closeResultLazy = lazy { MutableLiveData<BaseCode>() }
    private val openResultLazy = lazy { MutableLiveData<BaseCode>() }
    private val deleteResultLazy = lazy { MutableLiveData<BaseCode>() }
    private val emailResultLazy = lazy { MutableLiveData<BaseCode>() }

    val detailBean: MutableLiveData<GroupDetailResultBean>
        get() = detailBeanLazy.value
    val closeResult: MutableLiveData<BaseCode>
        get() = closeResultLazy.value
    val openResult: MutableLiveData<BaseCode>
        get() = openResultLazy.value
    val deleteResult: MutableLiveData<BaseCode>
        get() = deleteResultLazy.value
    val emailResult: MutableLiveData<BaseCode>
        get() = emailResultLazy.value
    /*
    * 查询团队信息
    * */
    fun detailGroup(owner: String) = launch {
        // Both lookups write into detailBean, so an observer sees the result of whichever of
        // detailGroup or detailJoinGroup finished last.
        detailBean.value = groupDetailRP.detailGroup(owner)
    }
    /*
  * 查询团队信息
  * */
    fun detailJoinGroup(share: String) = launch {
        detailBean.value = groupDetailRP.detailJoinGroup(share)
    }
    /*
    * 删除团队
    * */
    private fun deleteGroup(owner: String) = launch {
        deleteResult.value = groupDetailRP.deleteGroup(owner)
    }
    /*
    * 关闭团队
    * */
    private fun closeGroup(owner: String) = launch {
        closeResult.value = groupDetailRP.closeGroup(owner)
    }
    /*
    * 开启团队
    * */
    fun openGroup(owner: String) = launch {
        openResult.value = groupDetailRP.openGroup(owner)
    }
    /*
    * 发送邮件
    * */
    fun sendEmail(ownerCode: String, email: String, ids: List<Int>) = launch {
        // members_id is assigned only for a non-empty ids list; for an empty list the request
        // keeps whatever default GroupEmailRequest gives it.
        var groupEmailRequest = GroupEmailRequest()
        groupEmailRequest.email = email
        if (ids.isNotEmpty()) {
            groupEmailRequest.members_id = ids
        }
        // The request is serialized to JSON with Gson and wrapped in an OkHttp body whose media
        // type comes from mediaType(), so the repository receives a ready body rather than the
        // object.
        val objectString = Gson().toJson(groupEmailRequest)
        val requestBody = RequestBody.create(mediaType().toMediaTypeOrNull(), objectString)
        emailResult.value = groupDetailRP.sendEmail(ownerCode, requestBody)
    }
    /*
    * 复制口令到剪切板
    * */
    private fun copyCode(context: Context, content: String) {
        // Logs an analytics event, puts the text on the clipboard, confirms with a message, then
        // opens a system share chooser with the same text, so one tap both copies and shares.
        MobclickAgent.onEvent(context, CountClick.GroupDetailShareDialogCopy.key)
        val clipboardManager = context.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        clipboardManager.setPrimaryClip(ClipData.newPlainText("口令：", content))
        LogHelper.showMessage("分享口令已复制成功")
        val share = Intent().apply {
            action = Intent.ACTION_SEND
            type = "text/plain"
            putExtra(Intent.EXTRA_TEXT, content)
        }
        context.startActivity(Intent.createChooser(share, "分享口令"))
    }
    /*
      * 加入团队的二维验证码界面
      * */
    @SuppressLint("SetTextI18n")
    fun showCodeDialog(
        context: Context,
        code: String,
        bitmap: Bitmap,
        num: String,
        organizationName: String
    ) {
        // The QR bitmap is saved before the dialog is built, so it is saved even if the user
        // cancels the dialog.
        BitmapUtil.saveBitmap(context, bitmap)
        val dialog = MaterialDialog(context)
        // The cast throws ClassCastException for any context that is not a GroupDetailActivity;
        // binding the dialog to that activity's lifecycle lets it close along with the activity.
        dialog.lifecycleOwner(context as GroupDetailActivity)
        dialog.cancelable(true)
        val customView: Dialog = dialog.customView(R.layout.group_detail_share)
        dialog.cornerRadius(8F)
        val codeIv = customView.findViewById<ImageView>(R.id.group_iv_code)
        val codeTv = customView.findViewById<TextView>(R.id.group_tv_code)
        val codeCopyTv = customView.findViewById<TextView>(R.id.group_copy_tv)
        Glide.with(context).load(bitmap).into(codeIv)
        // The shown text embeds the organization name, the share code between ￡ marks, the contact
        // number and the current user id; the copy button later copies this whole text, not just
        // the code.
        codeTv.text =
            "复制这段口令，或扫描二维码加入团队\n“一寸证件照制作-$organizationName\n☞分享id: ￡$code￡☜\n联系方式：$num\nhttp://www.team-join.example/invite/${AppConfig.userId}"
        codeCopyTv.setOnClickListener(object : NoMultiClickListener() {
            override fun onNoMultiClick(v: View) {
                // Copies and shares first, then dismisses the dialog.
                copyCode(context, codeTv.text.toString());dialog.dismiss()
            }
        })
        dialog.show()
    }
    /*
     * 关闭 删除 提示弹窗
     * */
    fun showTipDialog(context: Context, flag: Int, owner: String) {
        //0 删除 1 关闭
        val dialog = MaterialDialog(context)
        dialog.lifecycleOwner(context as GroupDetailActivity)
        dialog.cancelable(true)
        val customView: Dialog = dialog.customView(R.layout.group_dialog_msg, null, false, true)
        dialog.cornerRadius(8F)
        val title = customView.findViewById<TextView>(R.id.group_tip_title)
        val cancel = customView.findViewById<TextView>(R.id.group_tip_cancel)
        val sure = customView.findViewById<TextView>(R.id.group_tip_sure)
        val msg = customView.findViewById<TextView>(R.id.group_tip_msg)
        cancel.text = "取消"
        // flag 0 fills in the delete texts and 1 the close texts; any other value leaves the
        // layout's own title, message and button text in place.
        when (flag) {
            0 -> {
                title.text = "确认删除当前团体"; msg.text = "删除团体后，收取的照片均无法找回，团体成员可于订单列表查找自己的订单"; sure.text =
                "删除"
            }
            1 -> {
                title.text = "确认关闭当前团体"; msg.text = "关闭团体后，将无法继续收取照片"; sure.text =
                "关闭"
            }

        }
        cancel.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                dialog.dismiss()
            }
        })
        sure.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // The loading indicator is shown before the request starts and is not hidden here.
                // Only flag 0 deletes; every other flag, including unknown ones, closes the group.
                LoadingDialog.instance.show(context as AppCompatActivity);dialog.dismiss(); if (flag == 0) deleteGroup(
                owner
            ) else closeGroup(owner)
            }
        })
        dialog.show()
    }

    class GroupDetailVMFactory(private val groupDetailRP: GroupDetailRP) :
        ViewModelProvider.NewInstanceFactory() {
        override fun <T : ViewModel?> create(modelClass: Class<T>): T {
            // The unchecked cast ignores modelClass and always builds a GroupDetailVM with the
            // given repository, so this factory serves only that class.
            return GroupDetailVM(groupDetailRP) as T
        }
    }
}
