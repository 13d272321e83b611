/*
 * Base for screens. onCreate registers the screen with AppManager, then uses getView as the layout
 * id. A toolbar with id R.id.toolbar, where one exists, becomes the action bar, with an up arrow
 * and no title. onDestroy removes the screen from AppManager again.
 */
package com.cymezo.baselibrary.base

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import com.cymezo.baselibrary.R
import com.cymezo.baselibrary.utils.AppManager

/**
 * 所有页面的基类: changeWindowStyle → setContentView(getView()) → initStatus → toolbar → initUI → initEvent
 */
abstract class BaseActivity : AppCompatActivity() {

    private var toolbar: Toolbar? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        // Called before super.onCreate, so a subclass can change the window or theme before the
        // framework builds it.
        changeWindowStyle()
        super.onCreate(savedInstanceState)
        AppManager.instance.addActivity(this)
        setContentView(getView())
        initStatus()
        // A layout without R.id.toolbar leaves toolbar null, so no action bar is set up.
        toolbar = findViewById(R.id.toolbar)
        toolbar?.let {
            setSupportActionBar(it)
            supportActionBar?.setDisplayHomeAsUpEnabled(true)
            supportActionBar?.setDisplayShowTitleEnabled(false)
        }
        initUI()
        initEvent()
    }

    protected abstract fun getView(): Int

    open fun initUI() {}

    open fun initEvent() {}

    open fun initStatus() {}

    open fun changeWindowStyle() {}

    /** 登录入口(个人中心的登录按钮)调用 */
    open fun loginMethod() {}

    open fun onPermissionPermanentlyDenied() {}

    fun getToolbar(): Toolbar? = toolbar

    override fun onDestroy() {
        AppManager.instance.removeActivity(this)
        super.onDestroy()
    }
}
