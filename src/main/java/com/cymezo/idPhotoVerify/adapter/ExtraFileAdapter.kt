/*
 * Binds each extra-file entry to a row showing its name and an action label. When the label is
 * tapped, it hands every file URL of that entry to a registered listener. The mode given at
 * construction only switches the label text. The listener must be set through
 * setOnDownClickListener before taps have any effect.
 */
package com.cymezo.idPhotoVerify.adapter

import android.content.Context
import android.view.View
import android.widget.TextView
import com.cymezo.baselibrary.base.BaseRecyclerAdapter
import com.cymezo.baselibrary.base.BaseViewHolder
import com.cymezo.baselibrary.model.InfoOrderEle
import com.cymezo.idPhotoVerify.R
import com.cymezo.idPhotoVerify.util.AppLogger
import com.cymezo.idPhotoVerify.util.NoMultiClickListener

class ExtraFileAdapter(
    context: Context,
    layoutId: Int,
    data: MutableList<InfoOrderEle.ExtraBean>,
    private var mode:Int
) :
    BaseRecyclerAdapter<InfoOrderEle.ExtraBean>(context, layoutId, data) {
    private var downClickListener: OnDownloadClickListener?=null

    override fun convert(holder: BaseViewHolder, position: Int, item: InfoOrderEle.ExtraBean) {
        AppLogger.instance.error("sssss::"+ item.name)
        holder.setNullableText(R.id.tv_extra_name,item.name)
        val tvDownload=holder.findView<TextView>(R.id.tv_downLoad)
        // Mode 0 labels the action "tap to view"; any other value labels it "tap to download".
        if(mode==0){
            tvDownload.text="点击查看"
        }else{
            tvDownload.text="点击下载"
        }
        tvDownload.setOnClickListener(object : NoMultiClickListener(){
            override fun onNoMultiClick(v: View) {
                // If no listener has been registered, the tap does nothing.
                downClickListener?.let {
                    // Builds a fresh list on each tap: the entry's urls first, then urls_print
                    // appended in order when it is present and non-empty.
                    var urlList= arrayListOf<String>()
                    for(url in item.urls){
                        urlList.add(url)
                    }
                    if(!item.urls_print.isNullOrEmpty()){
                        for(url in item.urls_print!!){
                            urlList.add(url)
                        }
                    }
                    it.onDownload(urlList)
                }

            }
        })
    }

    fun setOnDownClickListener(onDownClick: OnDownloadClickListener) {
        downClickListener = onDownClick
    }

    interface OnDownloadClickListener {
        fun onDownload(urls: ArrayList<String>)
    }
}
