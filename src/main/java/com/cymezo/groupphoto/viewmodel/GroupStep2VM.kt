/*
 * Drives the second step of group setup: each request method runs its repository call inside
 * launchRequest and publishes the result to a LiveData for observers. Hot specs and keyword
 * searches both write the same specs LiveData, so each assignment replaces the previous one.
 * Creation starts in showTipDialog, whose confirm listener shows a loading tip and calls
 * createGroup, which fills createResult. Instances come from the nested factory, which injects the
 * repository.
 */
package com.cymezo.groupphoto.viewmodel

import android.content.Context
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
import com.cymezo.baselibrary.model.GroupCreateRequestBean
import com.cymezo.baselibrary.model.GroupCreateResultBean
import com.cymezo.baselibrary.model.SearchSpecKeyBean
import com.cymezo.groupphoto.R
import com.cymezo.groupphoto.activity.GroupStep2Activity
import com.cymezo.groupphoto.repository.GroupStep2RP
import okhttp3.MediaType
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.RequestBody

class GroupStep2VM(private val groupStep2RP: GroupStep2RP) : BaseViewModel() {

    /**
     * Shared by getHotSpec and requestSpecs, so observers cannot tell which request produced a
     * value.
     */
    val specs: MutableLiveData<SearchSpecKeyBean> by lazy { MutableLiveData<SearchSpecKeyBean>() }

    val createResult: MutableLiveData<GroupCreateResultBean> by lazy { MutableLiveData<GroupCreateResultBean>() }

    val checkNameResult: MutableLiveData<BaseCode> by lazy { MutableLiveData<BaseCode>() }

    fun checkName(name: String) =
        launchRequest {
            // Assigning value directly, not postValue, requires this block to run on the main
            // thread.
            checkNameResult.value = groupStep2RP.getCheckGroupName(name)
        }


    fun createGroup(createBean: GroupCreateRequestBean) =
        launchRequest {
            // The bean is serialized with Gson and sent as the raw request body.
            val objectString = Gson().toJson(createBean)
            val requestBody = RequestBody.create(mediaType().toMediaTypeOrNull(), objectString)
            createResult.value = groupStep2RP.createGroup(requestBody)
        }

    fun getHotSpec() =
        launchRequest {
            specs.value = groupStep2RP.getHotSpecs()
        }

    fun requestSpecs(keyWords: String) =
        launchRequest {
            specs.value = groupStep2RP.getSpecs(keyWords)
        }

    class GroupStep2VMFactory(private val groupStep2RP: GroupStep2RP) : ViewModelProvider.NewInstanceFactory() {
        /**
         * Ignores modelClass and returns a GroupStep2VM; the unchecked cast means requesting
         * another class fails only where the result is used.
         */
        override fun <T : ViewModel?> create(modelClass: Class<T>) =
            GroupStep2VM(groupStep2RP) as T
    }

    fun showTipDialog(context: Context, bean: GroupCreateRequestBean) {
        // The context must be a GroupStep2Activity, which also becomes the dialog's lifecycle
        // owner.
        val dialog = MaterialDialog(context)
            .lifecycleOwner(context as GroupStep2Activity)
            .cancelable(true)
            .customView(R.layout.group_dialog_msg, noVerticalPadding = true)
            .cornerRadius(8f)

        val titleView = dialog.findViewById<TextView>(R.id.group_tip_title)
        val cancelView = dialog.findViewById<TextView>(R.id.group_tip_cancel)
        val sureView = dialog.findViewById<TextView>(R.id.group_tip_sure)
        val msgView = dialog.findViewById<TextView>(R.id.group_tip_msg)
        // Despite their ids, the sure view is relabelled 取消 (cancel) and closes the dialog, while
        // the cancel view confirms creation.
        sureView.text = "取消"
        sureView.setTextColor(context.resources.getColor(R.color.group_textColor))
        titleView.text = "确认创建团体"
        msgView.text = "请仔细确认您创建的团体拍证件照的信息设置，一旦提交不可修改"
        cancelView.setOnClickListener(CreateClickListener(dialog, this, context, bean))
        sureView.setOnClickListener(CancelClickListener(dialog))
        dialog.show()
    }
}
