/*
 * Links the extraction page to OrderViewModel. Construction registers this object on the view and
 * subscribes to three LiveData values bound to the activity's lifecycle. Each public method turns
 * loading on and fires one request, whose answer arrives through those observers.
 */
package com.cymezo.idPhotoVerify.main

import android.content.Intent
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.Observer
import com.cymezo.baselibrary.StoragePaths
import com.cymezo.baselibrary.utils.LoadingDialog
import com.cymezo.idPhotoVerify.viewmodel.OrderViewModel

/**
 * 提取页的数据: order detail, saving its photos and the print page, through OrderViewModel.
 */
class ExtractPicPresenter(
    private val view: ExtractPicContract.ExtractPicPresenterContract,
    private val activity: AppCompatActivity,
    private val model: OrderViewModel
) {
    init {
        view.setPresenter(this)
        model.orderInfoEleBean.observe(activity, Observer {
            view.setLoading(false)
            val info = it.result
            // A 200 code with a null result still counts as failure and shows the error text or
            // the default message.
            if (it.code == 200 && info != null) view.showOrderInfo(info) else view.showMessage(it.error ?: "获取订单信息失败")
        })
        model.downSuccess.observe(activity, Observer {
            view.setLoading(false)
            // A false result only hides the loading dialog, with no message.
            if (it) view.showSavedPath(StoragePaths.appFolderName)
        })
        model.printPlatform.observe(activity, Observer {
            // Dismisses the dialog directly rather than through setLoading, then opens the print
            // page with the returned address.
            LoadingDialog.dismiss()
            activity.startActivity(Intent(activity, ComposingWebPageActivity::class.java)
                .putExtra("url", it.toString()).putExtra("UserAgent", "app/photoApp"))
        })
    }

    fun loadOrder(orderId: String) {
        view.setLoading(true)
        model.orderDetail(orderId)
    }

    fun savePhotos(urls: ArrayList<String>, orderId: String) {
        view.setLoading(true)
        model.downPhoto(urls, orderId, activity)
    }

    fun print(serialNumber: String) {
        view.setLoading(true)
        model.printPlatform(serialNumber, true, 0)
    }
}
