/*
 * Lets the user pick or enter an invoice title and issue an invoice for the order ids passed in
 * the intent. initUI reads the order ids and the total price. dataProcessing then registers
 * observers on the view model's LiveData before calling loadTitle. A non-empty title list fills a
 * read-only view, and an empty one sets isNewTitle so that commit uses the entry form instead. A
 * new title is saved first, and its success observer issues the invoice with the returned rise_id;
 * otherwise commit issues it directly with titleId.
 */
package com.cymezo.invoice.activity

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Intent
import android.util.Log
import android.widget.Toast
import androidx.activity.viewModels
import androidx.core.view.isVisible
import androidx.lifecycle.Observer
import com.cymezo.baselibrary.utils.LogHelper
import com.cymezo.invoice.R
import com.cymezo.invoice.dialog.ChooseTitleDialog
import com.cymezo.invoice.dialog.RequestCommitDialog
import com.cymezo.invoice.net.model.Title
import com.cymezo.invoice.net.request.TitleBody
import com.cymezo.invoice.vmodel.IssuesInvoiceViewModel
import com.lxj.xpopup.XPopup
import kotlinx.android.synthetic.main.activity_issue_invoice.*

class IssuesInvoiceActivity : BaseInvoiceActivity() {

    // Kept so that a title reload can refresh the list while this dialog is open.
    private var chooseTitleDialog: ChooseTitleDialog? = null
    // Null until fillText runs; commit checks it, and the title observer passes it to
    // getHeaderData when choosing which entry to show.
    private var currentTitleId: Int? = null
    private val model by viewModels<IssuesInvoiceViewModel>()
    private var orderIds: ArrayList<String>? = null
    private var isNewTitle = false
    // Amount in hundredths; initUI divides it by 100.0 for display.
    private var totalPrice = 0
    private var titleId = 0
    // Validates and saves a new title when isNewTitle is set, otherwise issues the invoice under
    // the title already shown.
    private fun commit() {
        if (isNewTitle) {
            if (etCompanyName.text.toString().isBlank()) {
                LogHelper.showTip("还没有输入公司名称")
                return
            }

            // The tax number is required only while the company option is checked.
            if (cbCompany.isChecked && etCompanyTaxNumber.text.isBlank()) {
                LogHelper.showTip("还没有输入税号")
                return
            }

            if (etEmail.text.toString().isBlank()) {
                LogHelper.showTip("还没有输入邮箱")
                return
            }
            if (!etEmail.text.isValidEmail()) {
                LogHelper.showError("邮箱不合法")
                return
            }

            // Type 0 is a company, matching the rise_type == 0 checks in fillText.
            val type = if (cbCompany.isChecked) 0 else 1
            val number = etCompanyTaxNumber.text.toString()
            val name = etCompanyName.text.toString()
            val address = etCompanyAddress.text.toString()
            val bankAccount = etBankAccount.text.toString()
            val bank = etBank.text.toString()
            val phone = etCompanyPhone.text.toString()
            val email = etEmail.text.toString()
            val titleBody = TitleBody(
                type,
                name,
                number,
                true,
                email,
                address,
                phone,
                bank,
                bankAccount
            )
            // The invoice is not issued here; the getAddTitleResult observer does that once the
            // title is saved.
            model.addTitle(titleBody)

        } else {
            // titleId is the one last set by fillText, either from the loaded list or from the
            // dialog choice; until then there is no title to issue under.
            if (currentTitleId == null) return
            model.issuesInvoice(titleId, orderIds!!)
        }
    }

    // Hides every entry field and the type selector, switching the screen to the read-only view of
    // an existing title.
    private fun fillText(bean: Title.DataBean) {
        etBank.isVisible = false
        etBankAccount.isVisible = false
        etCompanyAddress.isVisible = false
        etCompanyName.isVisible = false
        tvCompanyName.isVisible = true
        etCompanyTaxNumber.isVisible = false
        etCompanyPhone.isVisible = false
        etEmail.isVisible = false
        radioGroup.isVisible = false
        titleId = bean.rise_id
        currentTitleId = bean.rise_id

        tvCompanyName.text = bean.rise_name
        tvBank.text = textOrUnfilled(bean.bank_name)
        // The bank account and phone pass through maskText before display, and the placeholder
        // applies only when the value is null or blank.
        tvBankAccount.text = textOrUnfilled(bean.bank_id?.maskText())
        tvPhone.text = textOrUnfilled(bean.company_phone?.maskText())
        tvTitleType.text = if (bean.rise_type == 0) "企业单位" else "个人/非企业单位"
        // The tax number row is shown only for company titles (type 0).
        layoutCompanyTaxNumber.isVisible = bean.rise_type == 0
        tvCompanyAddress.text = textOrUnfilled(bean.address)
        // The tax number skips textOrUnfilled, so a null value leaves the field blank rather than showing
        // the placeholder.
        tvCompanyTaxNumber.text = bean.rise_key?.maskText()
        tvEmail.text = bean.email
    }

    // Null, empty and whitespace-only strings all show the placeholder text.
    private fun textOrUnfilled(s: String?): String {
        return if (s.isNullOrBlank()) "未填写" else s
    }


    private fun showTitleDialog() {
        // The dialog opens only once the title LiveData holds a value; before the first load, a
        // tap does nothing.
        model.getTitle().value?.let {
            val titleDialog = ChooseTitleDialog(this, it.data!!)
            chooseTitleDialog = titleDialog
            titleDialog.setOnChooseTitleListener { bean ->
                fillText(bean)
            }
            XPopup.Builder(this)
                .enableDrag(false)
                .asCustom(titleDialog)
                .show()
        }
    }


    override fun contentViewId(): Int {
        return R.layout.activity_issue_invoice
    }

    override fun dataProcessing() {
        super.dataProcessing()
        model.getNetError()
            .observe(this, Observer {
                Toast.makeText(this, "网络超时", Toast.LENGTH_SHORT).show()
            })
        model.getTitle()
            .observe(this, Observer { title ->
                when {
                    // A failed load has no branch here, so the screen stays as it was.
                    title.isSuccess -> {
                        if (!title.data.isNullOrEmpty()) {
                            // The view model picks the entry to show from the list and
                            // currentTitleId.
                            fillText(model.getHeaderData(title.data!!, currentTitleId))
                            if (chooseTitleDialog?.isShow == true) {
                                chooseTitleDialog!!.update(title.data!!)
                            }
                        } else {
                            // With no saved titles, commit takes the entry-form path.
                            isNewTitle = true
                        }

                    }
                }
            })

        model.getIssuesResult()
            .observe(this, Observer { result ->
                if (result.isSuccess) {
                    // Back and outside touches cannot close this dialog, so its listener, which
                    // clears the invoice activity stack, is the way out.
                    XPopup.Builder(this)
                        .dismissOnBackPressed(false)
                        .dismissOnTouchOutside(false)
                        .asCustom(RequestCommitDialog(this).apply {
                            setListener {
                                InvoiceActivityStack
                                    .instance
                                    .finishAllExceptMainAndReset()
                            }
                        })
                        .show()
                }
            })

        model.getAddTitleResult()
            .observe(this, Observer { result ->
                Log.d(TAG, "dataProcessing: ${result.isSuccess}")
                if (result.isSuccess) {
                    // Issues the invoice under the newly created title's rise_id.
                    model.issuesInvoice(result.rise_id, orderIds!!)
                } else {
                    Toast.makeText(this, result.error ?: "失败", Toast.LENGTH_SHORT).show()
                }
            })

        // Called after all observers are registered so that they receive the first result.
        model.loadTitle()
    }

    override fun initEvent() {
        super.initEvent()
        // Passes 1000 to initClick along with the commit handler.
        btCommit.initClick(1000) {
            commit()
        }
        tvCompanyName.initClick {
            showTitleDialog()
        }

        // Selecting personal hides and clears the tax number, so a stale value is not sent.
        cbPersonal.setOnCheckedChangeListener { buttonView, isChecked ->
            if (isChecked) {
                layoutCompanyTaxNumber.isVisible = false
                etCompanyTaxNumber.setText("")
                tvCompanyNameTitle.text = "抬头名称"
                etCompanyName.hint = "输入抬头名称（必填）"
            } else {
                layoutCompanyTaxNumber.isVisible = true
                tvCompanyNameTitle.text = "公司名称"
                etCompanyName.hint = "输入公司名称（必填）"
            }
        }
    }

    @SuppressLint("SetTextI18n")
    override fun initUI() {
        // The extras are read before super.initUI runs.
        orderIds = intent.getStringArrayListExtra("order_id")
        totalPrice = intent.getIntExtra("total_price", 0)
        super.initUI()
        // A missing or empty order list, or a zero price, closes the screen.
        if (orderIds.isNullOrEmpty() || totalPrice == 0) finish()
        // For example, a total_price of 1250 displays as 12.5 followed by the currency unit.
        tvPrice.text = "${totalPrice / 100.0}元"
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // When request code 1026 returns RESULT_OK, the titles are reloaded, which triggers the
        // title observer again.
        if (requestCode == 1026 && resultCode == Activity.RESULT_OK) {
            model.loadTitle()
        }
    }
}
