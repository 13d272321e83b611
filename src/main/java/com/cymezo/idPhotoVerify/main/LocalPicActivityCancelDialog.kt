/*
 * On each click, this dialog button logs an analytics event, collects the checked reason options
 * into the activity's selectedTypes and shows a loading tip. It then passes those reasons with the
 * order position to the presenter before closing the reason dialog.
 */
package com.cymezo.idPhotoVerify.main

import com.cymezo.baselibrary.base.NoMultiClick
import com.cymezo.baselibrary.model.Option
import com.cymezo.baselibrary.utils.AnalyticsHelper
import com.cymezo.baselibrary.utils.LoadingDialog

// Click handler of the cancel/delete dialog: type 4 cancels the order, type 5 deletes it
class LocalPicActivityCancelDialog(private val activity: LocalPicActivity, private val type: Int, private val position: Int) : (NoMultiClick) -> Unit {

    override fun invoke(click: NoMultiClick) {
        click.setClickAction {
            if (type == 4) {
                AnalyticsHelper.logEvent("电子照订单页","取消订单")
            } else if (type == 5) {
                AnalyticsHelper.logEvent("电子照订单页","删除")
            }
            // Cleared first so reasons from an earlier click don't carry over into this request.
            activity.selectedTypes.clear()
            for (option: Option in activity.options) {
                if (option.checked) {
                    activity.selectedTypes.add(option.type)
                }
            }
            // Any type other than 4 shows the deleting tip.
            LoadingDialog.instance.showWithTip(activity, if (type == 4) "取消中..." else "删除中...")
            activity.presenter.cancelOrder(position,activity.selectedTypes)
            activity.reasonDialog.dismiss()
        }
    }
}
