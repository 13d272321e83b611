/*
 * Builds and shows a dialog describing one group entry: its name, spec and colour, its deadline,
 * and one text field for each info_key entry. The take-photo button is styled as ready only while
 * every field holds non-blank text. A click either warns with a toast or opens GroupCameraActivity
 * with the share code, the custom params and the trimmed field values. One shared instance holds
 * the current dialog and its fields, so initDialog must run before showDialog, and each initDialog
 * call replaces both.
 */
package com.cymezo.groupphoto.dialog

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import com.afollestad.materialdialogs.MaterialDialog
import com.afollestad.materialdialogs.customview.customView
import com.afollestad.materialdialogs.customview.getCustomView
import com.afollestad.materialdialogs.lifecycle.lifecycleOwner
import com.cymezo.baselibrary.base.NoMultiClickListener
import com.cymezo.baselibrary.model.GroupListBean
import com.cymezo.baselibrary.utils.DensityTool
import com.cymezo.baselibrary.utils.LogHelper
import com.cymezo.groupphoto.R
import com.cymezo.groupphoto.activity.GroupCameraActivity
import com.cymezo.groupphoto.activity.GroupDetailActivity
import com.cymezo.groupphoto.activity.GroupListActivity
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import kotlin.LazyThreadSafetyMode

class PhotoDialogUtil {

    /**
     * Null until initDialog runs, and until then showDialog does nothing; each initDialog call
     * replaces it.
     */
    private var photoDialog: MaterialDialog? = null

    /**
     * Holds the fields of the current dialog in info_key order. It is cleared at the start of
     * initDialog so that fields from an earlier dialog do not count in checks or results.
     */
    private val mEtList: MutableList<EditText> = mutableListOf()

    private fun canNext(takePhoto: TextView) {
        // Runs checkEt once for the colour and once for the background: white text on the second
        // background when every field is complete, and hint-coloured text on grey otherwise.
        takePhoto.setTextColor(
            takePhoto.resources.getColor(
                if (checkEt()) R.color.white else R.color.group_hint
            )
        )
        takePhoto.background = takePhoto.resources
            .getDrawable(if (checkEt()) R.drawable.group_second_bg_6dp else R.drawable.group_grey_bg_6dp)
    }

    private fun checkEt(): Boolean {
        // No fields means there is nothing to collect, so the button counts as ready.
        if (mEtList.isEmpty()) {
            return true
        }
        for (et in mEtList) {
            val text = et.text.toString()
            // Whitespace counts as empty: a field holding "  " trims to "" and fails the check.
            if (text.trim().isEmpty()) {
                return false
            }
        }
        return true
    }

    private fun initEditText(
        editText: EditText,
        densityTool: DensityTool,
        hint: String,
        lp: LinearLayout.LayoutParams
    ) {
        editText.run {
            background = this.resources.getDrawable(R.drawable.group_bg_et_6dp)
            // Sets 16dp horizontal and 14dp vertical padding, converted to pixels by densityTool.
            setPadding(
                densityTool.dp2px(16f),
                densityTool.dp2px(14f),
                densityTool.dp2px(16f),
                densityTool.dp2px(14f)
            )
            setHint("输入${hint}")
            maxLines = 1
            textSize = densityTool.dp2px(5f).toFloat()
            setHintTextColor(resources.getColor(R.color.group_hint))
            // Every field receives the same lp instance, so the 8dp top margin set in initDialog
            // applies to each of them.
            layoutParams = lp
        }
    }

    @SuppressLint("SetTextI18n")
    fun initDialog(
        context: Context,
        densityTool: DensityTool,
        bean: GroupListBean.ResultBean,
        flag: Int
    ) {
        mEtList.clear()
        photoDialog = MaterialDialog(context).apply {
            customView(
                R.layout.group_dialog_photo
            )

            // With flag 0 the context must be a GroupDetailActivity, and with any other value a
            // GroupListActivity; a different context type throws ClassCastException.
            if (flag == 0) {
                lifecycleOwner((context as GroupDetailActivity))
            } else {
                lifecycleOwner((context as GroupListActivity))
            }

            cornerRadius(8f)

            getCustomView().run {
                findViewById<TextView>(R.id.group_photo_name).run {
                    text = bean.organization_name
                }

                findViewById<TextView>(R.id.group_photo_spec).run {
                    text = "${bean.spec_name} | ${bean.color_name}"
                }

                val llPhoto = findViewById<LinearLayout>(R.id.group_photo_ll)
                val takePhoto = findViewById<TextView>(R.id.group_tv_photo_take)

                findViewById<TextView>(R.id.group_tv_date).run {
                    val sdf = SimpleDateFormat("yyyy-MM-dd", Locale.CHINA)
                    // end_time is in seconds: 86400 becomes 86400000 ms, one day after the epoch,
                    // formatted in the device's default time zone.
                    text = "截止日期：${sdf.format(Date(bean.end_time * 1000L))}"
                }

                //设置editText布局
                val lp = LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT
                )
                lp.setMargins(
                    0,
                    densityTool.dp2px(8f),
                    0,
                    0
                )

                // With no info keys there is no watcher to call canNext, so the container is
                // hidden and the button is styled as ready directly here.
                if (bean.info_key.isEmpty()) {
                    llPhoto.visibility = View.GONE
                    takePhoto.setTextColor(takePhoto.resources.getColor(R.color.white))
                    takePhoto.background =
                        takePhoto.resources.getDrawable(R.drawable.group_second_bg_6dp)
                } else {
                    llPhoto.visibility = View.VISIBLE
                    for (hint in bean.info_key) {
                        val editText = EditText(context)
                        with(editText) {
                            initEditText(this, densityTool, hint, lp)
                            llPhoto.addView(this)
                            mEtList.add(this)
                            // Each edit re-styles the button; before the first edit the button
                            // keeps the style from the layout.
                            this.addTextChangedListener(object : TextWatcher {
                                override fun afterTextChanged(s: Editable?) {
                                    canNext(takePhoto)
                                }

                                override fun beforeTextChanged(
                                    s: CharSequence?,
                                    start: Int,
                                    count: Int,
                                    after: Int
                                ) {
                                }

                                override fun onTextChanged(
                                    s: CharSequence?,
                                    start: Int,
                                    before: Int,
                                    count: Int
                                ) {
                                }
                            })
                        }
                    }
                }

                takePhoto.setOnClickListener(object : NoMultiClickListener() {
                    override fun onNoMultiClick(v: View) {
                        // The click checks the fields again, because the button styling alone does
                        // not stop the click.
                        if (!checkEt()) {
                            LogHelper.showToast("请先完善采集信息!")
                        } else {
                            val intent = Intent(context, GroupCameraActivity::class.java)
                            intent.putExtra("shareCode", bean.share_code)
                            intent.putExtra("customParams", bean.custom_params)
                            // The extra is a String array when there are no fields and an
                            // ArrayList of strings otherwise; for example, fields " A1 " and "B"
                            // send ["A1", "B"].
                            if (mEtList.isEmpty()) {
                                intent.putExtra("infoValue", arrayOf<String>())
                            } else {
                                val list = arrayListOf<String>()
                                for (et in mEtList) {
                                    val text = et.text.toString()
                                    list.add(text.trim())
                                }
                                intent.putExtra("infoValue", list)
                            }
                            context.startActivity(intent)
                        }
                    }
                })
            }
        }
    }

    fun showDialog() {
        photoDialog?.run {
            // Repeated calls while the dialog is visible do nothing.
            if (!isShowing) {
                show()
            }
        }
    }

    companion object {
        /**
         * Created once on first access, with initialization synchronized across threads.
         */
        val instance: PhotoDialogUtil by lazy(mode = LazyThreadSafetyMode.SYNCHRONIZED) { PhotoDialogUtil() }

        /**
         * The property's getter already compiles to getInstance, so this function is renamed
         * obtainInstance on the JVM to avoid the clash.
         */
        @JvmName("obtainInstance")
        fun getInstance() = instance
    }
}
