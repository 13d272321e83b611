package com.cymezo.invoice.activity

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity

/**
 * The invoice screens: contentViewId, then initUI, initEvent and dataProcessing. Each screen is
 * kept in InvoiceActivityStack while it lives.
 */
abstract class BaseInvoiceActivity : AppCompatActivity() {

    protected val TAG: String = javaClass.simpleName

    abstract fun contentViewId(): Int

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        InvoiceActivityStack.addActivity(this)
        setContentView(contentViewId())
        initUI()
        initEvent()
        dataProcessing()
    }

    open fun initUI() {}

    open fun initEvent() {}

    open fun dataProcessing() {}

    override fun onDestroy() {
        InvoiceActivityStack.removeActivity(this)
        super.onDestroy()
    }
}
