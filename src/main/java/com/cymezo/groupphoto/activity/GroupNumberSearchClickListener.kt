/*
 * Checks the trimmed group number typed into an EditText and, when its length is valid, shows a
 * loading tip and asks the activity's view model to find that group.
 */
package com.cymezo.groupphoto.activity

import android.view.View
import android.widget.EditText
import com.cymezo.baselibrary.utils.LogHelper
import com.cymezo.baselibrary.utils.LoadingDialog

internal class GroupNumberSearchClickListener(
    private val editText: EditText,
    private val activity: GroupListActivity
) : View.OnClickListener {
    override fun onClick(view: View?) {
        // Group numbers are exactly 8 characters long
        if (editText.text.trim().toString().length != 8) {
            LogHelper.getInstance().showError("编号位数不正确！")
            return
        }
        // The loading tip stays up until something else dismisses it.
        LoadingDialog.getInstance().showWithTip(activity, "正在找回团体...")
        activity.groupListVM.findGroup(editText.text.trim().toString())
    }
}
