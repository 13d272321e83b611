/*
 * Runs the first step of creating a group photo. It collects a group name, a member count capped
 * at 500, an owner number, an expiry from a 1–30 day picker and up to three optional info keys.
 * The text watchers and the picker callback each recompute whether every required field is filled,
 * then pass the result to canNext, which stores it in mCanNext and restyles the next button. With
 * mCanNext true, tapping next shows a loading dialog and asks GroupStep2VM to check the name. On
 * code 200, the checkNameResult observer fills the shared mGroupBean and hands it to
 * GroupStep2Activity as the "groupBean" extra.
 */
package com.cymezo.groupphoto.activity

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.text.Editable
import android.text.TextWatcher
import android.view.KeyEvent
import android.view.MenuItem
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.TextView

import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider

import com.bigkoo.pickerview.builder.OptionsPickerBuilder
import com.bigkoo.pickerview.listener.OnOptionsSelectListener
import com.cymezo.baselibrary.base.BaseActivity
import com.cymezo.baselibrary.base.NoMultiClickListener
import com.cymezo.baselibrary.model.CountClick
import com.cymezo.baselibrary.model.GroupCreateRequestBean
import com.cymezo.baselibrary.utils.LoadingDialog
import com.cymezo.baselibrary.utils.LogHelper
import com.cymezo.groupphoto.R
import com.cymezo.groupphoto.factory.GroupViewModelFactory
import com.cymezo.groupphoto.viewmodel.GroupStep2VM
import com.umeng.analytics.MobclickAgent

import java.util.regex.Pattern

class GroupStep1Activity : BaseActivity(){

    override fun getView() : Int{
        // The analytics event is sent each time the base class asks for the layout id, before the
        // id is returned.
        MobclickAgent.onEvent(this@GroupStep1Activity, CountClick.GroupStep1.key)
        return R.layout.activity_group_step1
    }

    override fun initUI() {
        initPicker()
        findViewById<TextView>(R.id.group_tv_day).setOnClickListener {
            hideSoftKeyPad()
            mpvOptions.show()
        }

        // The dialog opened by the next button is dismissed on both outcomes; a non-200 result
        // shows the server error, or a fixed fallback when the error is null.
        mModel.checkNameResult.observe(this, Observer {
            LoadingDialog.instance.dismiss()

            if (it.code != 200){
                LogHelper.instance.showErrorToast(it.error?: "团队名称重复")
            }else{
                // infoKey is a field that lives as long as the activity, so it is emptied first;
                // otherwise a second successful check would append the keys again.
                infoKey.clear()

                mGroupBean.organization_name = findViewById<EditText>(R.id.group_et_name).text.toString().trim()
                // The count field only holds digits, because its watcher clears any other input,
                // so parseInt here reads a plain number.
                mGroupBean.count = Integer.parseInt(findViewById<EditText>(R.id.group_et_num).text.toString())
                mGroupBean.owner_number = findViewById<EditText>(R.id.group_et_photo).text.toString().trim()

                val info1 =  findViewById<EditText>(R.id.group_et_self1).text.toString().trim()
                val info2 = findViewById<EditText>(R.id.group_et_self2).text.toString().trim()
                val info3 = findViewById<EditText>(R.id.group_et_self3).text.toString().trim()

                // Blank fields are skipped rather than stored as empty keys: filling only the
                // first and third fields gives a two-element list.
                if (info1.isNotEmpty()) infoKey.add(info1)
                if (info2.isNotEmpty()) infoKey.add(info2)
                if (info3.isNotEmpty()) infoKey.add(info3)

                if (infoKey.isNotEmpty()) MobclickAgent.onEvent(this@GroupStep1Activity, CountClick.GroupStep1Info.key)

                mGroupBean.info_key = infoKey

                val intent = Intent(this, GroupStep2Activity::class.java)
                intent.putExtra("groupBean" , mGroupBean)
                startActivity(intent)
            }
        })
    }

    override fun initEvent() {

        initEditListener()

        findViewById<TextView>(R.id.group_tv_step1_next).setOnClickListener (object : NoMultiClickListener() {
            override fun onNoMultiClick(v: View) {
                // mCanNext is set only through canNext, so the name check runs only after a
                // watcher or the picker has found every required field filled.
                if (!mCanNext){
                    LogHelper.instance.showToast("请先完善必填的的团体信息!")
                    return
                }

                LoadingDialog.instance.showWithTip(this@GroupStep1Activity, "请稍后...")
                // The name is trimmed the same way the observer trims it when storing, so the
                // checked name and the stored name match.
                mModel.checkName(findViewById<EditText>(R.id.group_et_name).text.toString().trim())
            }

        })

    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        // Back goes through onBackPressed so the failure toast appears; every key, back or not,
        // returns true and is treated as consumed.
        if (keyCode == KeyEvent.KEYCODE_BACK){
            onBackPressed()
        }
        return true
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            android.R.id.home -> {
                // The toast and finish happen only when getToolbar returns non-null; super is
                // called in every case.
                getToolbar()?.let {
                    LogHelper.instance.showToast("创建团体照失败！")
                    finish()
                }
            }
        }
        return super.onOptionsItemSelected(item)
    }

    override fun onBackPressed() {
        LogHelper.instance.showToast("创建团体照失败！")
        super.onBackPressed()
    }

    private fun initPicker(){
        // Builds the labels "1天" to "30天"; a picker index maps back to its day count as index + 1,
        // so index 2 is "3天", or 3 days.
        for (i in 1..30){
            days.add("$i"+"天")
        }
        mpvOptions.setPicker(days)
    }

    private fun hideSoftKeyPad() {
        val manager = getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        // Uses the day label's window token, which is the window of every field in the activity.
        manager.hideSoftInputFromWindow(findViewById<TextView>(R.id.group_tv_day).windowToken, 0)
    }

    private fun initEditListener(){
        findViewById<EditText>(R.id.group_et_num).addTextChangedListener(object :TextWatcher{
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                // a leading zero is cleared right away
                if (s!!.length == 1 && s.toString() == "0") findViewById<EditText>(R.id.group_et_num).setText("")

                else {
                    // "[0-9]*" also matches an empty string, so deleting all digits reaches
                    // numTextChange with "" and disables next. Any other input clears the field,
                    // and that setText calls this watcher again with empty text.
                    if (digitsPattern.matcher(s).matches()) {
                        numTextChange(s.toString())
                    }else{
                        findViewById<EditText>(R.id.group_et_num).setText("")
                        LogHelper.instance.showToast("请输入数字！")
                    }
                }
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun afterTextChanged(s: Editable?) {

            }
        })

        findViewById<EditText>(R.id.group_et_name).addTextChangedListener(object : TextWatcher{
            override fun afterTextChanged(s: Editable?) {
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                // Enabled only when the count is at most 500, this name is non-empty, the photo
                // field is filled and the day label no longer shows its "选择创建天数" placeholder. For
                // example, "120", "A", "138" and "3天" give true.
                canNext(findViewById<EditText>(R.id.group_et_num).text.toString().run {
                    this.isNotEmpty() && Integer.parseInt(this) <= 500
                            && s.toString().isNotEmpty() && findViewById<EditText>(R.id.group_et_photo)
                        .text.toString().isNotEmpty() && findViewById<TextView>(R.id.group_tv_day)
                        .text.toString() != "选择创建天数" })
            }

        })

        findViewById<EditText>(R.id.group_et_photo).addTextChangedListener(object : TextWatcher{
            override fun afterTextChanged(s: Editable?) {
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                // The same rule as the name watcher, with s standing in for the photo field.
                canNext(findViewById<EditText>(R.id.group_et_num).text.toString().isNotEmpty() && Integer.parseInt(
                    findViewById<EditText>(R.id.group_et_num)
                        .text.toString()
                ) <= 500 && findViewById<EditText>(R.id.group_et_name)
                    .text.toString().isNotEmpty() && s.toString().isNotEmpty() && findViewById<TextView>(R.id.group_tv_day)
                    .text.toString() != "选择创建天数")
            }

        })
    }


    /**
     * Example: "501" shows the tip, turns the count red and disables next. "500" hides the tip and
     * re-checks the other required fields.
     */
    private fun numTextChange(numText:String){
        if (numText.isEmpty()){
            findViewById<TextView>(R.id.group_tv_et_tip).visibility = View.GONE
            findViewById<EditText>(R.id.group_et_num).setTextColor(resources.getColor(R.color.group_textColor))

            canNext(false)
        }else{
            if (Integer.parseInt(numText) > 500){
                findViewById<TextView>(R.id.group_tv_et_tip).visibility = View.VISIBLE
                findViewById<EditText>(R.id.group_et_num).setTextColor(resources.getColor(R.color.red))

                canNext(false)
            }else{
                findViewById<TextView>(R.id.group_tv_et_tip).visibility = View.GONE
                findViewById<EditText>(R.id.group_et_num).setTextColor(resources.getColor(R.color.group_textColor))

                canNext(numText.isNotEmpty() && findViewById<EditText>(R.id.group_et_photo)
                    .text.toString().isNotEmpty() && findViewById<EditText>(R.id.group_et_name)
                    .text.toString().isNotEmpty() && findViewById<TextView>(R.id.group_tv_day).text.toString() != "选择创建天数")
            }
        }
    }

    /**
     * This is the only place mCanNext is written, so the button's look and the click guard always
     * agree.
     */
    private fun canNext(canNext:Boolean){
        mCanNext = canNext

        findViewById<TextView>(R.id.group_tv_step1_next).setTextColor(resources.getColor(if (canNext) R.color.white else R.color.group_hint))
        findViewById<TextView>(R.id.group_tv_step1_next).background = resources.getDrawable(if (canNext) R.drawable.group_second_bg_6dp else R.drawable.group_grey_bg_6dp)
    }

    private val infoKey = arrayListOf<String>()
    /**
     * Matches empty strings as well as digit runs.
     */
    private val digitsPattern = Pattern.compile("[0-9]*")
    /**
     * Shared by the picker callback, which sets expired_day, and the name-check observer, which
     * fills the other fields before the hand-off.
     */
    private val mGroupBean : GroupCreateRequestBean by lazy {GroupCreateRequestBean() }
    /**
     * Built lazily through the step-2 factory; the first access is the observer registration in
     * initUI.
     */
    private val mModel by lazy { ViewModelProvider(this, GroupViewModelFactory.createStep2Factory()).get(
        GroupStep2VM::class.java) }

    private val days : MutableList<String> = arrayListOf()
    /**
     * Built on first use, which is initPicker's setPicker call. setSelectOptions(2) preselects
     * index 2, the "3天" entry.
     */
    private val mpvOptions by lazy {
        OptionsPickerBuilder(this@GroupStep1Activity, object : OnOptionsSelectListener{
            override fun onOptionsSelect(options1: Int, option2: Int, options3: Int, v: View?) {

                findViewById<TextView>(R.id.group_tv_day).text = days[options1]

                // expired_day is set only here, from the chosen index: option 0 is 1 day.
                mGroupBean.expired_day = options1 + 1

                // The placeholder check is left out because a day has just been picked.
                canNext(findViewById<EditText>(R.id.group_et_num).text.toString().run {
                    this.isNotEmpty() && Integer.parseInt(this) <= 500
                            && findViewById<EditText>(R.id.group_et_name)
                        .text.toString().isNotEmpty() && findViewById<EditText>(R.id.group_et_photo)
                        .text.toString().isNotEmpty()
                })

            }

        })

            .setTitleText("天数")
            .setTitleColor(Color.BLACK)
            .setCancelColor(resources.getColor(R.color.secondary_color))
            .setSubmitColor(resources.getColor(R.color.secondary_color))
            .setItemVisibleCount(5)
            .setSelectOptions(2)
            .setLineSpacingMultiplier(2.5f)
            .build()

    }

    /**
     * Starts false, so next is refused until the form has been filled in.
     */
    private var mCanNext = false

}
