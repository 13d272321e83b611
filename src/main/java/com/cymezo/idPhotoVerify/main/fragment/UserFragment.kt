/*
 * Fills the personal-centre page from the user-info request and wires its entries to activities or
 * a CC component call. Every click goes through setOnNoMultiClick and is first tracked under 个人中心
 * with the entry's name. User info is reloaded on each onResume and after an activity result, on
 * the view's lifecycle scope. A successful load also stores the result in the injected
 * UserInfoBean before the views are updated.
 */
package com.cymezo.idPhotoVerify.main.fragment

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope
import com.billy.cc.core.component.CC
import com.bumptech.glide.Glide
import com.cymezo.baselibrary.base.BaseActivity
import com.cymezo.baselibrary.base.setOnNoMultiClick
import com.cymezo.baselibrary.model.UserInfoBean
import com.cymezo.baselibrary.utils.AnalyticsHelper
import com.cymezo.baselibrary.utils.LogHelper
import com.cymezo.idPhotoVerify.R
import com.cymezo.idPhotoVerify.main.LocalPicActivity
import com.cymezo.idPhotoVerify.main.NewsActivity
import com.cymezo.idPhotoVerify.main.SettingActivity
import com.cymezo.idPhotoVerify.main.SubscribeActivity
import com.cymezo.idPhotoVerify.respository.MainRepository
import kotlinx.coroutines.launch
import org.koin.java.KoinJavaComponent
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * 个人中心: user info (OAuth2/info) and the user-side entries.
 */
class UserFragment : Fragment() {

    /**
     * Whatever UserInfoBean Koin provides; loadUser writes the latest result into it so other
     * readers of that bean see it.
     */
    private val userInfoBean: UserInfoBean by KoinJavaComponent.inject(UserInfoBean::class.java)

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.fragment_user, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        view.findViewById<View>(R.id.tv_user_login).setOnNoMultiClick {
            onClick {
                AnalyticsHelper.track("个人中心", "登录")
                (activity as BaseActivity).loginMethod()
            }
        }
        entry(view, R.id.ll_user_setting, "设置") { open(SettingActivity::class.java) }
        entry(view, R.id.ll_user_news, "消息") { open(NewsActivity::class.java) }
        entry(view, R.id.ll_user_subscribe, "会员订阅") { open(SubscribeActivity::class.java) }
        entry(view, R.id.ll_user_order, "我的订单") { open(LocalPicActivity::class.java) }
        entry(view, R.id.ll_user_invoice, "发票") {
            CC.obtainBuilder("GomponentInvoice").setActionName("showActivityInvoice").build().call()
        }
    }

    /**
     * Shared click setup for the plain entries: tracks the name, then runs action.
     */
    private fun entry(view: View, id: Int, name: String, action: () -> Unit) {
        view.findViewById<View>(id).setOnNoMultiClick {
            onClick {
                AnalyticsHelper.track("个人中心", name)
                action()
            }
        }
    }

    private fun open(cls: Class<*>) = startActivity(Intent(requireContext(), cls))

    override fun onResume() {
        super.onResume()
        loadUser()
    }

    @Deprecated("Deprecated in Java")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // viewLifecycleOwner throws when there is no view, so a result that arrives without a view
        // skips the reload.
        if (view != null) loadUser()
    }

    /**
     * The coroutine is cancelled with the view; a failed request is only logged and leaves the
     * shown info and userInfoBean unchanged.
     */
    private fun loadUser() = viewLifecycleOwner.lifecycleScope.launch {
        try {
            val bean = MainRepository.getInstance().getUserInfo()
            // Updated before drawing, so the shared bean matches the screen.
            userInfoBean.result = bean.result
            showUser(bean.result)
        } catch (e: Exception) {
            LogHelper.d("user info: $e")
        }
    }

    private fun showUser(user: UserInfoBean.Result?) {
        // The view can be gone when the request returns; then nothing is drawn.
        val root = view ?: return
        root.findViewById<TextView>(R.id.tv_user_name).text = user?.nickname ?: "未登录"
        root.findViewById<View>(R.id.tv_user_login).visibility =
            if (user?.whether_bind_account == true) View.GONE else View.VISIBLE
        // The expiry is multiplied by 1000 before comparing with currentTimeMillis, so it is taken
        // as seconds; a null or 0 value gives 未开通会员.
        val expiration = user?.subscribe_expiration_time ?: 0
        root.findViewById<TextView>(R.id.tv_user_vip).text =
            if (expiration * 1000 > System.currentTimeMillis())
                "会员到期：" + SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(Date(expiration * 1000))
            else "未开通会员"
        val head = root.findViewById<ImageView>(R.id.iv_user_head)
        // A null or empty head_url leaves the image view as it is; a failed load shows the logo.
        if (!user?.head_url.isNullOrEmpty()) Glide.with(this).load(user!!.head_url).error(R.mipmap.logo).into(head)
    }
}
