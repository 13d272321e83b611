/*
 * Customer-service tab with three tap targets: an online chat page opened through WebPageLauncher,
 * a dialer prefilled with the service phone number, and copying the WeChat id to the clipboard.
 * Each tap is tracked with AnalyticsHelper before acting. onResume rereads the phone number and
 * WeChat id, so values changed elsewhere show when the tab is shown again.
 */
package com.cymezo.idPhotoVerify.main.fragment

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.Fragment
import com.cymezo.baselibrary.base.setOnNoMultiClick
import com.cymezo.baselibrary.utils.AnalyticsHelper
import com.cymezo.baselibrary.utils.LogHelper
import com.cymezo.idPhotoVerify.R
import com.cymezo.idPhotoVerify.config.AppConfig
import com.cymezo.idPhotoVerify.util.PreferenceCache
import com.cymezo.idPhotoVerify.util.WebPageLauncher

/**
 * 客服: online service, the service phone number and the WeChat id.
 */
class HomeContractFragment : Fragment() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.fragment_home_contract, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        view.findViewById<View>(R.id.ll_service_online).setOnNoMultiClick {
            onClick {
                AnalyticsHelper.track("客服", "在线客服")
                // Opens a fixed chat address using the fragment's context.
                WebPageLauncher.instance.open("https://cschat.antcloud.com.cn/index.htm?tntInstId=YOUR_TNT_INST_ID&scene=YOUR_SCENE_ID", requireContext())
            }
        }
        view.findViewById<View>(R.id.ll_service_phone).setOnNoMultiClick {
            onClick {
                AnalyticsHelper.track("客服", "客服电话")
                // ACTION_DIAL only fills in the dialer and leaves placing the call to the user.
                startActivity(Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phoneNumber())))
            }
        }
        view.findViewById<View>(R.id.ll_service_wechat).setOnNoMultiClick {
            onClick {
                AnalyticsHelper.track("客服", "复制微信号")
                val clipboard = requireContext().getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
                // The WeChat id is read from PreferenceCache afresh on each tap.
                clipboard.setPrimaryClip(ClipData.newPlainText("wechat", PreferenceCache().getWechatId()))
                LogHelper.info("微信号已复制")
            }
        }
    }

    override fun onResume() {
        super.onResume()
        // The safe calls skip the update when the fragment has no view.
        view?.findViewById<TextView>(R.id.tv_service_phone)?.text = phoneNumber()
        view?.findViewById<TextView>(R.id.tv_service_wechat)?.text = PreferenceCache().getWechatId()
    }

    /**
     * AppConfig's number is used when it is non-empty; an empty one falls back to the cached
     * number.
     */
    private fun phoneNumber() = AppConfig.phoneNumber.ifEmpty { PreferenceCache().getPhoneNumber() }
}
