/*
 * Shows one intro screen for two modes chosen by the "flag" intent extra: 0 sets the portrait
 * title, button text and image, and 1 sets the group-collection ones. The no-multi-click button
 * either opens NewCameraActivity or, for any other flag, runs a ComponentGroup action through CC
 * that depends on AppConfig.shareEnabled. It logs an analytics event first and closes this
 * activity in every branch. The back key, the system back and the home menu item all lead to
 * onBackPressed.
 */
package com.cymezo.idPhotoVerify.main

import android.content.Intent
import android.view.KeyEvent
import android.view.MenuItem
import com.billy.cc.core.component.CC
import com.cymezo.baselibrary.base.BaseActivity
import com.cymezo.baselibrary.base.setOnNoMultiClick
import com.cymezo.baselibrary.model.CountClick
import com.cymezo.baselibrary.utils.AnalyticsHelper
import com.cymezo.idPhotoVerify.R
import com.cymezo.idPhotoVerify.config.AppConfig
import com.umeng.analytics.MobclickAgent
import kotlinx.android.synthetic.main.activity_webutil.*

/**
 * 形象照页、群收照片
 *   flag=0 形象照
 *   flag=1 群收照片
 */

class WebutilActivity: BaseActivity() {
    // Defaults to 0 until initUI reads the extra. The click action reads it at tap time, not when
    // the listener is set up.
    private var flag = 0
    override fun getView(): Int = R.layout.activity_webutil

    override fun initEvent() {
        //使用自定义的setOnNoMultiClick防止快速点击
        setOnNoMultiClick(tv_jump){
            setClickAction{
                //flag为0时跳转到拍照页
                if (flag==0){
                    AnalyticsHelper.onEvent("形象照页","开始形象照制作")
                    val intent = Intent(this@WebutilActivity, NewCameraActivity::class.java)
                    intent.putExtra("text", "形象照")
                    startActivity(intent)
                    // finish runs before the early return, so this branch skips the shared finish
                    // at the end.
                    finish()
                    return@setClickAction
                }
                else if (AppConfig.shareEnabled){
                    MobclickAgent.onEvent(this@WebutilActivity, CountClick.GroupList.key)
                    CC.obtainBuilder("ComponentGroup").setActionName("showActivityList").build().call()
                }else {
                    MobclickAgent.onEvent(this@WebutilActivity, CountClick.GroupHome.key)
                    CC.obtainBuilder("ComponentGroup").setActionName("showActivityMain").build().call()
                }
                finish()
            }
        }
    }

    override fun initUI() {
        // A missing extra gives 0, the portrait mode.
        flag = intent.getIntExtra("flag", 0)
        if (flag == 0) {
            webutil_title.text = "形象照"
            tv_jump.text = "开始形象照制作"
            iv_web.setImageResource(R.drawable.page_store)
        }else if (flag==1){
            webutil_title.text = "群收照片"
            tv_jump.text = "开始采集证件照"
            iv_web.setImageResource(R.drawable.page_studio)

        }
    }
    override fun onBackPressed() {
        // Only the portrait mode logs a back event; every mode closes the activity.
        if (flag == 0) {
            AnalyticsHelper.onEvent("形象照页", "返回")
        }
        finish()
    }

    // Back is handled here; other keys, such as volume, go on to the default handling.
    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        when (keyCode) {
            KeyEvent.KEYCODE_BACK -> {
                    onBackPressed()
                    return true
            }
        }
        return super.onKeyDown(keyCode, event)
    }

    override fun onOptionsItemSelected(item: MenuItem):Boolean{
        when (item.itemId) {
            android.R.id.home->{
                onBackPressed()
                // The transition is set after onBackPressed has already called finish. The item
                // still goes on to the superclass handler below.
                overridePendingTransition(R.anim.enter, R.anim.edit)
            }
        }
        return super.onOptionsItemSelected(item)
    }
}
