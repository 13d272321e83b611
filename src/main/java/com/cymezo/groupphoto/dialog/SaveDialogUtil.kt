/*
 * Shows a bottom-sheet dialog that offers two ways to save group photos: copying an extraction
 * code to the clipboard, or sending the photos to an email address entered by the user. One shared
 * instance holds the dialog, its views and the current code. Each call to initDialog rebuilds all
 * of these. Two radio buttons switch the visible panel and the label of the save button. Pressing
 * that button then either copies the code or passes the email to the registered
 * SaveDialogListener.
 */
package com.cymezo.groupphoto.dialog

import android.app.Activity
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.graphics.drawable.Drawable
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.RelativeLayout
import android.widget.TextView
import com.afollestad.materialdialogs.LayoutMode
import com.afollestad.materialdialogs.MaterialDialog
import com.afollestad.materialdialogs.bottomsheets.BottomSheet
import com.afollestad.materialdialogs.customview.customView
import com.afollestad.materialdialogs.lifecycle.lifecycleOwner
import com.cymezo.baselibrary.base.NoMultiClickListener
import com.cymezo.baselibrary.model.CountClick
import com.cymezo.baselibrary.utils.LogHelper
import com.cymezo.groupphoto.R
import com.cymezo.groupphoto.activity.GroupDetailActivity
import com.cymezo.groupphoto.activity.GroupListActivity
import com.umeng.analytics.MobclickAgent
import kotlin.LazyThreadSafetyMode

/**
 * Every field is set by initDialog, so any other call before initDialog fails on an uninitialised
 * lateinit property.
 */
class SaveDialogUtil {
    private lateinit var mContext: Context

    private var mSaveDialogListener: SaveDialogListener? = null

    private lateinit var mSaveDialog: MaterialDialog

    private lateinit var mTvSaveNote: TextView
    private lateinit var mTvSave: TextView

    private lateinit var mEtMail: EditText

    private lateinit var mRlCode: RelativeLayout
    private lateinit var mLlMail: LinearLayout

    private lateinit var mRgSave: RadioGroup

    private lateinit var mRbCode: RadioButton
    private lateinit var mRbMail: RadioButton

    /**
     * Each drawable is loaded once, on first access, from whatever mContext holds at that moment,
     * and is kept for later dialogs.
     */
    private val mDrawableCode by lazy { mContext.resources.getDrawable(R.mipmap.ic_save_code) }
    private val mDrawableCodePassed by lazy { mContext.resources.getDrawable(R.mipmap.ic_save_code_passed) }
    private val mDrawableMail by lazy { mContext.resources.getDrawable(R.mipmap.ic_save_mail) }
    private val mDrawableMailPassed by lazy { mContext.resources.getDrawable(R.mipmap.ic_save_mail_passed) }

    private var mExtractionCode: String = ""

    companion object {
        /**
         * The single shared instance, created on first access under a lock, so concurrent first
         * calls still get one object.
         */
        val instance: SaveDialogUtil by lazy(LazyThreadSafetyMode.SYNCHRONIZED) { SaveDialogUtil() }

        @JvmName("obtainInstance")
        fun getInstance() = instance
    }

    /**
     * setCompoundDrawables draws a drawable only inside its bounds, so without this call the radio
     * icons would have zero size and not show.
     */
    private fun setBounds(drawable: Drawable) {
        drawable.setBounds(0, 0, drawable.minimumWidth, drawable.minimumHeight)
    }

    /**
     * Puts the extraction address and mExtractionCode on the clipboard as one plain-text entry,
     * then shows a success message.
     */
    private fun copyExtractInfo() {
        val clipboardManager =
            mContext.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        clipboardManager.setPrimaryClip(
            ClipData.newPlainText(
                "url&code",
                "提取地址：http://www.pickup-portal.example/t/group\n" +
                        "提取码: $mExtractionCode"
            )
        )
        LogHelper.showSuccess("复制成功")
    }

    /**
     * Casts mContext to Activity, so the dialog must be started from an Activity. Closing the
     * keyboard here means the email field's keypad does not stay open when the user switches
     * panels.
     */
    private fun hideSoftKeyPad(selectRb: RadioButton) {
        val inputMethodManager =
            (mContext as Activity).getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        inputMethodManager.hideSoftInputFromWindow(selectRb.windowToken, 0)
    }

    /**
     * The flag here comes from initDialog: 0 means the group list screen and any other value means
     * the detail screen. It only picks which analytics event the copy action sends.
     */
    private fun initRadioButton(flag: Int) {
        setBounds(mDrawableCode)
        setBounds(mDrawableCodePassed)
        setBounds(mDrawableMail)
        setBounds(mDrawableMailPassed)

        // The code button is wired with panel 0 and the mail button with panel 1. Checking one
        // button highlights it and resets the other, so the two panels are never both visible.
        selectRadio(
            mRbCode,
            mRbMail,
            mDrawableCodePassed,
            mDrawableMail,
            0
        )
        selectRadio(
            mRbMail,
            mRbCode,
            mDrawableMailPassed,
            mDrawableCode,
            1
        )

        mTvSave.setOnClickListener(object : NoMultiClickListener() {
            override fun onNoMultiClick(v: View) {
                // The action follows the checked radio button. If neither id is checked, a click
                // does nothing.
                val id = mRgSave.checkedRadioButtonId
                when (id) {
                    R.id.rb_code -> {
                        if (flag == 0) {
                            MobclickAgent.onEvent(mContext, CountClick.GroupListCode.key)
                        } else {
                            MobclickAgent.onEvent(mContext, CountClick.GroupDetailCode.key)
                        }
                        copyExtractInfo()
                    }
                    R.id.rb_mail -> {
                        sendEmail()
                    }
                }
            }
        })
    }

    // flag 0 shows the extraction code panel, flag 1 shows the mail panel
    private fun selectRadio(
        selectRb: RadioButton, otherRb: RadioButton, selectDrawable: Drawable,
        otherDrawable: Drawable, flag: Int
    ) {
        selectRb.setOnCheckedChangeListener { button, isChecked ->
            if (isChecked) {
                hideSoftKeyPad(selectRb)

                button.setTextColor(mContext.resources.getColor(R.color.secondary_color))
                button.setCompoundDrawables(null, selectDrawable, null, null)

                otherRb.setTextColor(mContext.resources.getColor(R.color.textColor))
                otherRb.setCompoundDrawables(null, otherDrawable, null, null)

                when (flag) {
                    0 -> {
                        mTvSaveNote.text = "提取码提取将打包发送给您全部照片！"
                        mTvSave.text = "复制地址及提取码"
                        mRlCode.visibility = View.VISIBLE
                        mLlMail.visibility = View.GONE
                    }
                    1 -> {
                        mTvSaveNote.text = "邮箱发送仅打包发送您所选中的照片"
                        mTvSave.text = "发送到指定邮箱"
                        mRlCode.visibility = View.GONE
                        mLlMail.visibility = View.VISIBLE
                    }
                }
            }
        }
    }

    /**
     * Only an empty field is rejected; the text is not checked any further before it is handed to
     * the listener.
     */
    private fun sendEmail() {
        if (mEtMail.text.isEmpty()) {
            LogHelper.showWarning("请输入邮箱！")
            return
        }
        // If no listener was set, nothing happens and the dialog stays open. Otherwise the dialog
        // is dismissed before onSave receives the email text.
        mSaveDialogListener?.let {
            mSaveDialog.dismiss()
            it.onSave(mEtMail.text.toString())
        }
    }

    fun setClickListener(saveDialogListener: SaveDialogListener) {
        this.mSaveDialogListener = saveDialogListener
    }

    /**
     * Builds a new dialog on each call and replaces all earlier views, so the listeners from any
     * previous dialog are no longer used.
     */
    fun initDialog(context: Context, ownerCode: String, flag: Int) {
        this.mContext = context
        this.mSaveDialog = MaterialDialog(context, BottomSheet(LayoutMode.WRAP_CONTENT)).apply {
            customView(
                R.layout.group_dialog_save,
                null,
                noVerticalPadding = true
            )
            cornerRadius(16f)
        }

        mTvSaveNote = mSaveDialog.findViewById(R.id.tv_save_note)
        mTvSave = mSaveDialog.findViewById(R.id.tv_save)

        mEtMail = mSaveDialog.findViewById(R.id.et_mail)

        mRlCode = mSaveDialog.findViewById(R.id.rl_code)
        mLlMail = mSaveDialog.findViewById(R.id.ll_mail)

        mRgSave = mSaveDialog.findViewById(R.id.rg_save)

        mRbCode = mSaveDialog.findViewById(R.id.rb_code)
        mRbMail = mSaveDialog.findViewById(R.id.rb_mail)

        // The code is shown in the dialog and also kept in mExtractionCode, so the copy action
        // uses the same value that was last passed here.
        val viewCode = mSaveDialog.findViewById<TextView>(R.id.tv_code_content)
        viewCode.text = ownerCode

        this.mExtractionCode = ownerCode
        initRadioButton(flag)

        // The context must be a GroupListActivity when flag is 0 and a GroupDetailActivity
        // otherwise, or the cast throws. This ties the dialog to that screen's lifecycle.
        if (flag == 0) {
            mSaveDialog.lifecycleOwner(context as GroupListActivity)
        } else {
            mSaveDialog.lifecycleOwner(context as GroupDetailActivity)
        }
        mSaveDialog.show()
    }

    /**
     * Gets the entered email address when the mail option is used; the parameter carries the
     * address, not the extraction code.
     */
    interface SaveDialogListener {
        fun onSave(code: String)
    }
}
