/*
 * Shows a bottom-sheet dialog where the user either saves adjusted photos to the phone or sends
 * them by email, and passes the choice to a SaveDialogListener. initDialog builds the sheet, binds
 * its views into the lateinit fields, wires the radio buttons and the save button, then shows it.
 * Those fields and mContext are state that every other method reads, so initDialog must run before
 * any listener can fire. Each call replaces the dialog and views held by the one shared instance.
 * Checking a radio button restyles both buttons and swaps the note, button text and mail section,
 * and the save button acts on whichever button is checked.
 */
package com.cymezo.idPhotoVerify.view.dialog

import android.app.Activity
import android.content.Context
import android.graphics.drawable.Drawable
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.TextView
import com.afollestad.materialdialogs.LayoutMode
import com.afollestad.materialdialogs.MaterialDialog
import com.afollestad.materialdialogs.bottomsheets.BottomSheet
import com.afollestad.materialdialogs.bottomsheets.expandBottomSheet
import com.afollestad.materialdialogs.customview.customView
import com.afollestad.materialdialogs.lifecycle.lifecycleOwner
import com.cymezo.baselibrary.base.OnNoMultiClickListener
import com.cymezo.baselibrary.utils.LogHelper
import com.cymezo.idPhotoVerify.R
import com.cymezo.idPhotoVerify.main.RevisionActivity
import kotlin.LazyThreadSafetyMode

class SaveDialogUtil {

    /**
     * Loaded from mContext on first use, which is in initRadioButon after initDialog has set
     * mContext; once loaded they are kept for the life of the singleton.
     */
    private val mDrawableCodePassed by lazy { mContext!!.resources.getDrawable(R.mipmap.ic_save_location_passed) }
    private val mDrawableCode by lazy { mContext!!.resources.getDrawable(R.mipmap.ic_save_location) }
    private val mDrawableMailPassed by lazy { mContext!!.resources.getDrawable(R.mipmap.ic_save_mail_passed) }
    private val mDrawableMail by lazy { mContext!!.resources.getDrawable(R.mipmap.ic_save_mail) }

    private lateinit var mTvSaveNote: TextView       //提示
    private lateinit var mTvSave: TextView
    private lateinit var mEtmail: EditText
    private lateinit var mEtmailName: EditText
    private lateinit var mEtmailContent: EditText
    private lateinit var mLlMail: LinearLayout
    private lateinit var mRgSave: RadioGroup
    private lateinit var mRbCode: RadioButton
    private lateinit var mRbMail: RadioButton
    private lateinit var mIvdel: ImageView
    /**
     * May stay null: download still dismisses the dialog, but the mail path then does nothing and
     * the dialog stays open.
     */
    private var mSaveDialogListener: SaveDialogListener? = null
    private var mSaveDialog: MaterialDialog? = null
    private var mContext: Context? = null

    // 工具类，单例模式
    companion object {
        /**
         * SYNCHRONIZED makes first access from several threads create only one instance.
         */
        val instance: SaveDialogUtil by lazy(LazyThreadSafetyMode.SYNCHRONIZED) { SaveDialogUtil() }
    }

    // 隐藏软键盘
    private fun hideSoftKeyPad(button: RadioButton) {
        // The cast requires an Activity context; initDialog already requires a RevisionActivity.
        val imm = (mContext!! as Activity).getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        imm.hideSoftInputFromWindow(button.windowToken, 0)
    }

    private fun initRadioButon() {
        // setCompoundDrawables draws a drawable at its own bounds, so bounds must be set first or
        // the icons have no size.
        setBounds(mDrawableCode)
        setBounds(mDrawableCodePassed)
        setBounds(mDrawableMail)
        setBounds(mDrawableMailPassed)
        // Mirrored listeners: flag 0 is save-to-phone and flag 1 is mail, and each passes the
        // other button's plain icon to reset it.
        selectRadio(mRbCode, mRbMail, mDrawableCodePassed, mDrawableMail, 0)
        selectRadio(mRbMail, mRbCode, mDrawableMailPassed, mDrawableCode, 1)

        mTvSave.setOnClickListener(object : OnNoMultiClickListener() {

            override fun onNoMultiClick(v: View) {
                // Decided at click time from the group's checked id; if neither button is checked,
                // the click does nothing.
                when (mRgSave.checkedRadioButtonId) {
                    R.id.rb_code -> { // 下载
                        mSaveDialog!!.dismiss()
                        mSaveDialogListener?.downLoad()
                    }
                    R.id.rb_mail -> // 邮箱发送
                        sendEmail()
                }

            }
        })


    }

    private fun selectRadio(selectRb: RadioButton, otherRb: RadioButton,
                            selectDrawable: Drawable, otherDrawable: Drawable, flag: Int) {
        selectRb.setOnCheckedChangeListener { button, isChecked ->
            if (isChecked) {
                hideSoftKeyPad(selectRb)
                button.setTextColor(mContext!!.resources.getColor(R.color.secondary_color))
                button.setCompoundDrawables(null, selectDrawable, null, null)
                otherRb.setTextColor(mContext!!.resources.getColor(R.color.textColor))
                otherRb.setCompoundDrawables(null, otherDrawable, null, null)
                when (flag) {
                    0 -> {
                        mTvSaveNote.setText("仅保存调整后照片，原订单证件照仍可至订单详情页保存！")
                        mTvSave.setText("保存到手机")
                        mLlMail.visibility = View.GONE
                    }
                    1 -> {
                        // The sheet opens at wrap-content height, so it is expanded to show the
                        // mail fields that become visible below.
                        mSaveDialog!!.expandBottomSheet()
                        mTvSaveNote.setText("邮箱发送仅打包发送您调整后的照片")
                        mTvSave.setText("发送到指定邮箱")
                        mLlMail.visibility = View.VISIBLE
                    }
                }
            }
        }
    }

    // 发送邮件
    private fun sendEmail() {
        val str = mEtmail.text
        // Checks the untrimmed text; the values sent below are trimmed.
        if (str.isEmpty()) {
            LogHelper.showToast("请输入邮箱！")
            return
        }
        if (mSaveDialogListener != null) {
            mSaveDialog!!.dismiss()
            val mail = mEtmail.text.toString().trim()
            val name = mEtmailName.text.toString().trim()
            val content = mEtmailContent.text.toString().trim()
            // Passed in order address, name, content, matching the interface's parameters
            // mailName, title, content.
            mSaveDialogListener!!.sendEmail(mail, name, content)
        }
    }


    private fun setBounds(drawable: Drawable) {
        // Uses the intrinsic minimum size, e.g. a 48×48 icon gets bounds 0,0,48,48.
        drawable.setBounds(0, 0, drawable.minimumWidth, drawable.minimumHeight)
    }

    //初始化dialog
    fun initDialog(context: Context) {
        mContext = context
        // WRAP_CONTENT sizes the sheet to the custom layout, and noVerticalPadding drops the
        // dialog's own top and bottom padding around it.
        mSaveDialog = MaterialDialog(context, BottomSheet(LayoutMode.WRAP_CONTENT)).customView(
                R.layout.revision_dialog_save,
                noVerticalPadding = true)
        mSaveDialog!!.cornerRadius(16f)
        mTvSaveNote = mSaveDialog!!.findViewById(R.id.tv_save_note)
        mTvSave = mSaveDialog!!.findViewById(com.cymezo.invoice.R.id.tv_save)
        mEtmail = mSaveDialog!!.findViewById(R.id.et_mail)
        mEtmailName = mSaveDialog!!.findViewById(R.id.et_mail_name)
        mEtmailContent = mSaveDialog!!.findViewById(R.id.et_mail_content)
        mLlMail = mSaveDialog!!.findViewById(R.id.ll_mail)
        mRgSave = mSaveDialog!!.findViewById(R.id.rg_save)
        mRbCode = mSaveDialog!!.findViewById(R.id.rb_code)
        mRbMail = mSaveDialog!!.findViewById(R.id.rb_mail)
        mIvdel = mSaveDialog!!.findViewById(R.id.iv_del_revision)
        // The close icon only dismisses and never calls the listener.
        mIvdel.setOnClickListener(object : View.OnClickListener {
            
            override fun onClick(v: View) {
                mSaveDialog!!.dismiss()
            }
        })
        initRadioButon()
        // Ties the dialog to the activity's lifecycle so it is dismissed when the activity is
        // destroyed; the cast requires the context to be a RevisionActivity.
        mSaveDialog!!.lifecycleOwner(context as RevisionActivity)
        mSaveDialog!!.show()
    }

    fun setClickListener(saveDialogListener: SaveDialogListener) {
        this.mSaveDialogListener = saveDialogListener
    }

    interface SaveDialogListener {
        fun downLoad()
        fun sendEmail(mailName: String, title: String, content: String)
    }
}
