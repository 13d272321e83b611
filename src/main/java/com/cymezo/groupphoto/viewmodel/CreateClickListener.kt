/*
 * Confirm handler for the creation dialog: shows a loading tip, asks the view model to create the
 * group with the captured bean, then closes the dialog.
 */
package com.cymezo.groupphoto.viewmodel

import android.content.Context
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import com.afollestad.materialdialogs.MaterialDialog
import com.cymezo.baselibrary.model.GroupCreateRequestBean
import com.cymezo.baselibrary.utils.LoadingDialog

internal class CreateClickListener(
    private val dialog: MaterialDialog,
    private val vm: GroupStep2VM,
    private val context: Context,
    private val bean: GroupCreateRequestBean,
) : View.OnClickListener {
    override fun onClick(view: View?) {
        // The cast requires an activity context; any other Context throws ClassCastException here.
        LoadingDialog.showWithTip(context = context as AppCompatActivity, tip = "正在创建团体...")
        vm.createGroup(bean)
        dialog.dismiss()
    }
}
