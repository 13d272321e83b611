/*
 * Declares both sides of the picture-extraction screen. The view switches between loading, empty
 * and result states and shows one photo's details. The presenter-side callback, typed on
 * ExtractPicPresenter, takes saved paths, photo lists, crop results, order info and messages, and
 * can also clear the cache, request permission, start capture and close the activity.
 */
package com.cymezo.idPhotoVerify.main

import com.cymezo.baselibrary.model.InfoOrderEle
import com.cymezo.idPhotoVerify.base.ResultCallback
import com.cymezo.idPhotoVerify.base.ViewCallback

class ExtractPicContract{
    interface ExtractPicView:
        ViewCallback {
            // 显示正在检测中
        fun showLoading()
            // 消失检测中
        fun hideLoading()

        /**处理检测为空*/
        fun showEmptyState()
        /**结果列表显示*/
        fun showResultList()

        /**
         * size and pixel arrive as ready-made strings, and isHd comes in as its own flag rather
         * than being worked out from pixel.
         */
        fun showPhotoInfo(name: String, path: String, size: String, pixel: String, isHd:Boolean)

        fun dismissDialog()
    }

    interface ExtractPicPresenterContract:
        ResultCallback<ExtractPicPresenter> {
            // 获取保存路径位置
        fun showSavedPath(path: String)
            // 刷新
        fun refresh()
            // 重试
        fun retry()
            // 订单
        fun showOrderInfo(infoOrderEle: InfoOrderEle)

        fun showMessage(msg: String)
            // 保存结果 source 来源
        fun showPhotoList(filePath:List<String>, source:String)
            //清空本地缓存
        fun clearCache()
            //是否需要动态申请权限
        fun requestPermission()
            // 跳转到拍照
        fun startCapture()
            // 裁剪结果 lists：裁剪生成后的图片的地址列表 inputLists：原始图片地址列表 message：弹框的文字内容 code：错误码
        fun showCropResult(lists:ArrayList<String>, inputLists:ArrayList<String>, success: Boolean, message:String, code:List<Int>?)

        /**
         * One flag covers both directions here, unlike the view's separate showLoading and
         * hideLoading.
         */
        fun setLoading(isLoading: Boolean)

        fun finishActivity()
    }
}
