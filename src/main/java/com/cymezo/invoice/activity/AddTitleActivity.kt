/*
 * Form for an invoice title. When a Title.DataBean comes in the "title" extra it fills the fields
 * for editing; otherwise it starts empty for a new title. The personal checkbox switches between
 * company and personal titles, and showType hides the tax number and renames the name field. Save
 * checks the form and hands a TitleBody to InvoiceTitleViewModel, whose saveResult closes the page
 * with RESULT_OK or shows the error.
 */
package com.cymezo.invoice.activity

import android.app.Activity
import android.widget.Toast
import androidx.activity.viewModels
import androidx.core.view.isVisible
import androidx.lifecycle.Observer
import com.cymezo.baselibrary.utils.LogHelper
import com.cymezo.invoice.R
import com.cymezo.invoice.net.model.Title
import com.cymezo.invoice.net.request.TitleBody
import com.cymezo.invoice.vmodel.InvoiceTitleViewModel
import kotlinx.android.synthetic.main.activity_add_title.*

/**
 * Adds a title, or edits the one given as the "title" extra; RESULT_OK once saved.
 */
class AddTitleActivity : BaseInvoiceActivity() {

    private val model by viewModels<InvoiceTitleViewModel>()
    private var bean: Title.DataBean? = null

    override fun contentViewId() = R.layout.activity_add_title

    override fun initUI() {
        super.initUI()
        // The as? cast turns a missing or wrongly typed extra into null, which keeps the page in
        // add mode.
        bean = intent.getSerializableExtra("title") as? Title.DataBean
        bean?.let {
            tvHeadline.text = "编辑抬头"
            // rise_type 0 is a company title and any other value is personal, matching the 0/1
            // that save sends.
            cbPersonal.isChecked = it.rise_type != 0
            etCompanyName.setText(it.rise_name)
            etCompanyTaxNumber.setText(it.rise_key)
            etEmail.setText(it.email)
            etCompanyAddress.setText(it.address)
            etCompanyPhone.setText(it.company_phone)
            etBank.setText(it.bank_name)
            etBankAccount.setText(it.bank_id)
            cbDefault.isChecked = it.state == 1
        }
        // Runs after the fields are filled so the layout matches the restored checkbox.
        showType()
    }

    override fun initEvent() {
        super.initEvent()
        cbPersonal.setOnCheckedChangeListener { _, isChecked ->
            if (isChecked) etCompanyTaxNumber.setText("")
            showType()
        }
        // Taps within 1000 ms of the last accepted one are dropped, so a double tap sends one
        // save.
        btSave.initClick(1000) {
            save()
        }
    }

    override fun dataProcessing() {
        super.dataProcessing()
        model.error.observe(this, Observer {
            Toast.makeText(this, "网络超时", Toast.LENGTH_SHORT).show()
        })
        model.saveResult.observe(this, Observer { result ->
            if (result.isSuccess) {
                setResult(Activity.RESULT_OK)
                finish()
            } else {
                LogHelper.showError(result.error ?: "保存失败")
            }
        })
    }

    private fun showType() {
        val company = !cbPersonal.isChecked
        layoutCompanyTaxNumber.isVisible = company
        tvCompanyNameTitle.text = if (company) "公司名称" else "抬头名称"
        etCompanyName.hint = if (company) "输入公司名称（必填）" else "输入抬头名称（必填）"
    }

    private fun save() {
        val company = !cbPersonal.isChecked
        // The checks run in order: name, tax number (company only), email present, email format.
        // The first one that fails shows its message and stops the save.
        if (etCompanyName.text.isBlank()) {
            LogHelper.showTip(if (company) "还没有输入公司名称" else "还没有输入抬头名称")
            return
        }
        if (company && etCompanyTaxNumber.text.isBlank()) {
            LogHelper.showTip("还没有输入税号")
            return
        }
        if (etEmail.text.isBlank()) {
            LogHelper.showTip("还没有输入邮箱")
            return
        }
        if (!etEmail.text.isValidEmail()) {
            LogHelper.showError("邮箱不合法")
            return
        }
        model.saveTitle(
            bean?.rise_id, TitleBody(
                if (company) 0 else 1,
                etCompanyName.text.toString().trim(),
                etCompanyTaxNumber.text.toString().trim(),
                cbDefault.isChecked,
                etEmail.text.toString().trim(),
                etCompanyAddress.text.toString(),
                etCompanyPhone.text.toString(),
                etBank.text.toString(),
                etBankAccount.text.toString()
            )
        )
    }
}
