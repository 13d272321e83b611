/*
 * Backs a group list screen by running repository calls inside launchRequest and posting each
 * result to a LiveData field that callers observe. getList gathers the created-group and
 * joined-group results into one reused private list before posting it. findGroup, joinGroup,
 * getIOSMsg and sendEmail each post a single result to their own field. The copy dialog and
 * clipboard helpers take a Context from the caller, and the dialog passes this view model to its
 * button listeners.
 */
package com.cymezo.groupphoto.viewmodel

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.view.View
import android.widget.TextView

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

import com.afollestad.materialdialogs.MaterialDialog
import com.afollestad.materialdialogs.customview.customView
import com.afollestad.materialdialogs.lifecycle.lifecycleOwner
import com.google.gson.Gson
import com.cymezo.baselibrary.base.BaseViewModel
import com.cymezo.baselibrary.model.BaseCode
import com.cymezo.baselibrary.model.GroupEmailRequest
import com.cymezo.baselibrary.model.GroupListBean
import com.cymezo.baselibrary.model.IOSMsgBean
import com.cymezo.groupphoto.R
import com.cymezo.groupphoto.activity.GroupScanActivity
import com.cymezo.groupphoto.repository.GroupListRP

import okhttp3.MediaType
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.RequestBody

/**
 * The repository is supplied through the constructor, and GroupListVMFactory is the path that
 * passes it in.
 */
class GroupListVM(
    private val groupListRP: GroupListRP
) : BaseViewModel() {

    /**
     * Overwrites the primary clip with a new plain-text clip, so whatever was copied before is no
     * longer the current clipboard content.
     */
    fun clearClipboardFor(context: Context) {
        val clipboardManager: ClipboardManager =
            context.getSystemService(Context.CLIPBOARD_SERVICE)
                    as ClipboardManager
        val clip = ClipData.newPlainText("空", "")
        clipboardManager.setPrimaryClip(clip)
    }

    /**
     * Each LiveData is built by its factory's initializer on first access and then kept, so an
     * observer and a later request use the same instance.
     */
    val data: MutableLiveData<List<GroupListBean>> by lazy(DataLiveDataFactory.instance)
    val findResult: MutableLiveData<BaseCode> by lazy(FindResultLiveDataFactory.instance)

    val joinResult: MutableLiveData<GroupListBean> by lazy(JoinResultLiveDataFactory.instance)
    val emailResult: MutableLiveData<BaseCode> by lazy(EmailResultLiveDataFactory.instance)

    val iosMsg: MutableLiveData<IOSMsgBean> by lazy(IOSMsgLiveDataFactory.instance)


    /**
     * This list is shared across getList calls and is cleared at the start of each one, so a
     * repeated load never appends to old results.
     */
    private val mList: ArrayList<GroupListBean> = arrayListOf()


    fun getList() = launchRequest {
        mList.clear()

        val createGroupList = groupListRP.getCreateGroupList()
        val joinGroupList = groupListRP.getJoinGroupList()
        // Position matters: index 0 is always the created-group result and index 1 the
        // joined-group result.
        mList.add(createGroupList)
        mList.add(joinGroupList)
        // data is given mList itself, not a copy, so observers receive the same list object on
        // every load.
        data.value = mList
    }

    fun findGroup(ownerCode: String) = launchRequest {
        //可以考虑加一个判空处理
        findResult.value = groupListRP.getFindGroup(ownerCode)
    }

    fun joinGroup(shareCode: String) = launchRequest {
        //可以考虑加一个判空处理
        joinResult.value =
            groupListRP.getJoinGroup(shareCode)
    }

    fun getIOSMsg() = launchRequest {
        //可以考虑加一个判空处理
        iosMsg.value =
            groupListRP.getIOSMsg()
    }

    /**
     * The email is wrapped in GroupEmailRequest, serialized to JSON with Gson, and sent as the
     * body with the media type from mediaType(), while ownerCode is passed separately.
     */
    fun sendEmail(ownerCode: String, email: String) = launchRequest {
        val emailObj = GroupEmailRequest()
        emailObj.email = email
        val emailInfo = Gson().toJson(emailObj)

        //设置mediatype，okhttp在请求的时候会根据这个来设置content-type
        val type = mediaType().toMediaTypeOrNull()
        val body = RequestBody.create(type, emailInfo)
        //可以考虑加一个判空处理
        emailResult.value =
            groupListRP.sendEmail(ownerCode, body)
    }

    class GroupListVMFactory(private val groupListRP: GroupListRP) :
        ViewModelProvider.NewInstanceFactory() {
        /**
         * modelClass is ignored and a GroupListVM is always returned, cast unchecked to T.
         */
        override fun <T : ViewModel?> create(modelClass: Class<T>): T {
            return GroupListVM(groupListRP) as T
        }
    }


    /**
     * 显示复制dialog
     */
    fun showCopyDialog(context: Context, shareCode: String, msgText: String) {
        MaterialDialog(context).apply {
            // Precondition: context must be a GroupScanActivity, or this cast throws, and the
            // dialog follows that activity's lifecycle.
            lifecycleOwner(context as GroupScanActivity)
            cancelable(true)
            val dialog = customView(R.layout.group_dialog_copy, noVerticalPadding = true)
            cornerRadius(8f)
            // These lookups rely on group_dialog_copy containing all three ids.
            val msg = dialog.findViewById<TextView>(R.id.group_copy_msg)
            val dismiss = dialog.findViewById<TextView>(R.id.group_copy_cancel)
            val confirm = dialog.findViewById<TextView>(R.id.group_copy_join)

            msg.text = msgText

            // Both listeners get the dialog, this view model, the context, the message and the
            // share code, so they can close the dialog and act on the same code.
            dismiss.setOnClickListener(
                DismissClickListener(
                    this,
                    this@GroupListVM,
                    context,
                    msgText,
                    shareCode
                )
            )

            confirm.setOnClickListener(
                ConfirmClickListener(
                    this,
                    this@GroupListVM,
                    context,
                    msgText,
                    shareCode
                )
            )
            // Show is called last, after the text and both listeners are in place.
            show()
        }
    }
}
