/*
 * Shows a pose picture passed in the starting intent and lets the user pick a spec and a
 * background colour from two bottom-sheet dialogs before opening BodyPreviewActivity. Spec and
 * background lists come from CameraViewModel as LiveData; each observer refills specs or bgs and
 * opens its dialog only if the matching button was tapped. Choosing a spec calls makeBodyPic, and
 * the bodyPicResult observer stores poseUrl and key, flags the chosen spec and refreshes the spec
 * adapter. Choosing a background sets bgUrl and position. The next step needs both choices plus a
 * made picture's url and key.
 */
package com.cymezo.idPhotoVerify.main

import android.annotation.SuppressLint
import android.content.Intent
import android.os.Bundle
import android.view.KeyEvent
import android.view.MenuItem
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.RecyclerView
import com.afollestad.materialdialogs.LayoutMode
import com.afollestad.materialdialogs.MaterialDialog
import com.afollestad.materialdialogs.bottomsheets.BottomSheet
import com.afollestad.materialdialogs.customview.customView
import com.afollestad.materialdialogs.lifecycle.lifecycleOwner
import com.bumptech.glide.Glide
import com.cymezo.baselibrary.base.BaseActivity
import com.cymezo.baselibrary.base.OnItemClickListener
import com.cymezo.baselibrary.base.OnNoMultiClickListener
import com.cymezo.baselibrary.model.BodyBackgroundBean
import com.cymezo.baselibrary.model.BodyPicBean
import com.cymezo.baselibrary.model.BodySpecsBean
import com.cymezo.baselibrary.model.CountClick
import com.cymezo.baselibrary.utils.AnalyticsHelper
import com.cymezo.baselibrary.utils.LoadingDialog
import com.cymezo.baselibrary.utils.LogHelper
import com.cymezo.idPhotoVerify.R
import com.cymezo.idPhotoVerify.ViewModelFactories
import com.cymezo.idPhotoVerify.adapter.BodyBackgroundAdapter
import com.cymezo.idPhotoVerify.adapter.BodySpecAdapter
import com.cymezo.idPhotoVerify.viewmodel.CameraViewModel
import com.umeng.analytics.MobclickAgent
import kotlinx.android.synthetic.main.activity_body.*

class BodyActivity : BaseActivity() {

    // Logs a page event every time the layout id is asked for, then returns it.
    override fun getView(): Int {
        MobclickAgent.onEvent(this, CountClick.ImageActivity.key)
        return R.layout.activity_body
    }

    override fun initEvent() {
        // Both lists are requested up front so the dialogs can open at once; the tap handlers
        // below request again only while a list is still empty.
        model.requestBodyBackgrounds()
        model.requestBodySpecs()
        tv_spec.setOnClickListener(object : OnNoMultiClickListener() {
            override fun onNoMultiClick(v: View) {
                AnalyticsHelper.track(pageName, "选择规格")
                // Set before the request so the spec observer opens the dialog when data arrives;
                // it is never reset, so any later successful spec response also opens the dialog.
                specClicked = true
                if (specs.isEmpty()) {
                    LoadingDialog.instance.showWithTip(this@BodyActivity, "正在请求规格...")
                    model.requestBodySpecs()
                } else showSpecDialog()
            }
        })
        tv_bg.setOnClickListener(object : OnNoMultiClickListener() {
            override fun onNoMultiClick(v: View) {
                AnalyticsHelper.track(pageName, "选择底色")
                bgClicked = true
                if (bgs.isEmpty()) {
                    LoadingDialog.instance.showWithTip(this@BodyActivity, "正在请求背景...")
                    model.requestBodyBackgrounds()
                } else showBgDialog()
            }
        })
        tv_body_save.setOnClickListener(object : OnNoMultiClickListener() {
            override fun onNoMultiClick(v: View) {
                AnalyticsHelper.track(pageName, "下一步")
                // Only checks that a spec name and background exist; goToPreview further needs
                // poseUrl and key, which only a successful makeBodyPic response sets.
                if (selectedSpecName.isNotEmpty() && bgUrl.isNotEmpty()) goToPreview()
                else LogHelper.warn("请先选择所需规格及底色！")
            }
        })
    }

    override fun initUI() {
        // The cast throws if the extra is absent or of another type; picData's key is later sent
        // with every makeBodyPic call.
        picData = intent.getSerializableExtra("data") as BodyPicBean.ResultBean
        Glide.with(this).load(picData!!.pose_pic).into(iv_body)
        observeData()
    }

    @SuppressLint("SetTextI18n")
    private fun observeData() {
        model.bodySpecsResult().observe(this, Observer<BodySpecsBean> { bean ->
            LoadingDialog.instance.dismiss()
            if (bean.code == 200 && bean.result != null) {
                // Each successful response replaces the list, so a prefetch and a tap that both
                // answer show each spec once.
                specs.clear()
                specs.addAll(bean.result!!)
                if (specClicked) showSpecDialog()
            } else {
                // Failures are reported only after a tap, so a failed prefetch stays silent.
                if (specClicked) LogHelper.info(bean.error ?: "获取形象照规格失败，请重试！")
            }
        })
        model.bodyBackgroundsResult().observe(this, Observer<BodyBackgroundBean> { bean ->
            LoadingDialog.instance.dismiss()
            if (bean.code == 200 && bean.result != null) {
                bgs.clear()
                bgs.addAll(bean.result!!)
                if (bgClicked) showBgDialog()
            } else {
                // Same rule as for specs: prefetch failures are not shown.
                if (bgClicked) LogHelper.info(bean.error ?: "获取形象照背景失败，请重试！")
            }
        })
        // Answers a spec tap; on success the made picture replaces the one shown, on failure the
        // chosen spec is dropped.
        model.bodyPicResult().observe(this, Observer<BodyPicBean> { bean ->
            LoadingDialog.instance.dismiss()
            if (bean.code == 200 && bean.result != null) {
                poseUrl = bean.result!!.pose_pic!!
                key = bean.result!!.key!!
                Glide.with(this).load(bean.result!!.pose_pic).into(iv_body)
            } else {
                selectedSpecId = 0
                // Clearing the name makes the next-step handler refuse to continue and leaves the
                // spec label as it was.
                selectedSpecName = ""
                LogHelper.info(bean.error ?: "")
            }
            // Flags only the spec whose id matches; e.g. selectedSpecId 12 over ids [10, 12, 15]
            // flags the second item and sets specPosition to 1.
            specs.forEach { bean ->
                bean.selected = selectedSpecId == bean.spec_id
                if (bean.selected) specPosition = specs.indexOf(bean)
            }
            // specAdapter is created in showSpecDialog, and this response follows a tap inside
            // that dialog.
            specAdapter!!.notifyDataSetChanged()
            if (selectedSpecName.isNotEmpty()) {
                tv_spec.text = "已选 $selectedSpecName"
                // The save button takes its active look only once both a spec and a background are
                // chosen; the background click handler does the same check from the other side.
                if (bgUrl.isNotEmpty()) tv_body_save.run {
                    setTextColor(resources.getColor(R.color.white))
                    background = resources.getDrawable(R.drawable.background_crop_item_5dp)
                }
            }
        })

    }

    // Both dialogs are built on first show and reused afterwards, checked with isInitialized.
    private lateinit var bgDialog: MaterialDialog
    private lateinit var specDialog: MaterialDialog
    // Kept as a field so the made-picture observer can refresh the selection marks.
    private var specAdapter: BodySpecAdapter? = null

    // Empty until a background is tapped; part of the next-step check.
    private var bgUrl = ""
    private var selectedSpecId = 0
    // Index of the chosen background in bgs, sent to the preview with the whole list.
    private var position = 0
    private var picData: BodyPicBean.ResultBean? = null
    private var poseUrl: String = ""
    private var key: String = ""
    // Set by the tap handlers so a response opens its dialog only after the user asked for it.
    private var specClicked = false
    private var bgClicked = false
    private var selectedSpecName: String = ""
    // Index into specs of the spec flagged by the last made-picture response; chooses the spec
    // sent to the preview.
    private var specPosition = 0
    private val specs = ArrayList<BodySpecsBean.ResultBean>()
    private val bgs = ArrayList<BodyBackgroundBean.ResultBean>()
    // Built on first use, which is the request in initEvent or the observers in observeData.
    private val model by lazy {
        ViewModelProvider(
            this,
            ViewModelFactories.instance.cameraViewModelFactory()
        )
            .get(CameraViewModel::class.java)
    }

    private val pageName = "形象照编辑页 "

    @SuppressLint("SetTextI18n")
    private fun goToPreview() {
        // Both values come only from a successful bodyPicResult, so a spec must have been made
        // first.
        if (poseUrl.isNotEmpty() && key.isNotEmpty()) {
            startActivity(Intent(this, BodyPreviewActivity::class.java).apply {
                val bundle = Bundle().apply {
                    putSerializable("spec", specs[specPosition])
                    // The full list plus position lets the preview know which background was
                    // picked.
                    putParcelableArrayList("bgUrls", bgs)
                }
                putExtra("url", poseUrl)
                putExtra("key", key)
                putExtra("position", position)
                putExtras(bundle)
            })
        } else LogHelper.info("请制作完成并选完背景色后再进行下一步！")
    }

    private fun showBgDialog() {
        // A dialog built once keeps the adapter over the same bgs list.
        if (::bgDialog.isInitialized) bgDialog.show()
        else {
            bgDialog = MaterialDialog(this, BottomSheet(LayoutMode.WRAP_CONTENT))
                .customView(R.layout.dialog_body_bottom, noVerticalPadding = true)
            bgDialog.lifecycleOwner(this)
            bgDialog.run {
                val tvTitle = findViewById<TextView>(R.id.tv_body_title)
                val ivClose = findViewById<ImageView>(R.id.iv_body_close)
                val recyclerView = findViewById<RecyclerView>(R.id.rv_body_bottom)
                tvTitle.text = "选择底色"
                ivClose.setOnClickListener {
                    bgDialog.dismiss()
                }
                val adapterBgs = BodyBackgroundAdapter(
                    this@BodyActivity,
                    R.layout.item_body_bg,
                    bgs
                )
                recyclerView.adapter = adapterBgs
                adapterBgs.setOnItemClickListener(object :
                    OnItemClickListener<BodyBackgroundBean.ResultBean> {
                    override fun onItemClick(
                        view: View,
                        position: Int,
                        item: BodyBackgroundBean.ResultBean
                    ) {
                        MobclickAgent.onEvent(this@BodyActivity, CountClick.ImageColor.key)
                        AnalyticsHelper.track(pageName, item.name!!)
                        // Selection matches by name, so entries sharing a name would all be
                        // flagged.
                        bgs.forEach {
                            it.selected = item.name == it.name
                        }
                        adapterBgs.notifyDataSetChanged()
                        // The same url is loaded into both iv_bg and iv_body_bg.
                        Glide.with(this@BodyActivity).load(item.url).into(this@BodyActivity.iv_bg)
                        bgUrl = item.url!!
                        this@BodyActivity.tv_bg.text = "底色     "
                        Glide.with(this@BodyActivity).load(item.url).into(this@BodyActivity.iv_body_bg)
                        // Qualified because the callback parameter position shadows the field.
                        this@BodyActivity.position = position
                        // Mirrors the made-picture observer: the save button looks active only
                        // when a spec name is also set.
                        if (selectedSpecName.isNotEmpty()) this@BodyActivity.tv_body_save.run {
                            setTextColor(resources.getColor(R.color.white))
                            background =
                                resources.getDrawable(R.drawable.background_crop_item_5dp)
                        }
                    }
                })
            }
            bgDialog.show()
        }
    }

    private fun showSpecDialog() {
        if (::specDialog.isInitialized) specDialog.show()
        else {
            specDialog = MaterialDialog(this, BottomSheet(LayoutMode.WRAP_CONTENT))
                .customView(R.layout.dialog_body_bottom, noVerticalPadding = true)
            specDialog.lifecycleOwner(this)
            specDialog.run {
                val tvTitle = findViewById<TextView>(R.id.tv_body_title)
                val ivClose = findViewById<ImageView>(R.id.iv_body_close)
                val recyclerView = findViewById<RecyclerView>(R.id.rv_body_bottom)
                tvTitle.text = "选择制作规格"
                ivClose.setOnClickListener {
                    specDialog.dismiss()
                }
                // Built over the specs list the observer refills, and stored so the made-picture
                // observer can refresh it.
                specAdapter = BodySpecAdapter(
                    this@BodyActivity,
                    R.layout.item_body_spec,
                    specs
                )
                recyclerView.adapter = specAdapter
                specAdapter!!.setOnItemClickListener(object :
                    OnItemClickListener<BodySpecsBean.ResultBean> {
                    override fun onItemClick(
                        view: View,
                        position: Int,
                        item: BodySpecsBean.ResultBean
                    ) {
                        AnalyticsHelper.track(pageName, item.name!!)
                        // Stored before the response; the made-picture observer clears them again
                        // if making fails.
                        selectedSpecName = item.name!!
                        selectedSpecId = item.spec_id
                        LoadingDialog.instance.showWithTip(this@BodyActivity, "正在制作...")
                        // Always uses the key of the picture from the intent, not the key of an
                        // earlier made picture.
                        model.makeBodyPic(item.spec_id.toString(), picData!!.key!!)
                        MobclickAgent.onEvent(this@BodyActivity, CountClick.ImageSize.key)
                    }
                })
            }
            specDialog.show()
        }
    }

    // Finishes directly after tracking instead of calling the default back handling.
    override fun onBackPressed() {
        AnalyticsHelper.track(pageName, "返回")
        finish()
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        // Back is handled here; other keys go on to the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            onBackPressed()
            return true
        }
        return super.onKeyDown(keyCode, event)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // The home button goes through the same back path and then sets a custom exit transition
        // before the default handling runs.
        if (item.itemId == android.R.id.home) {
            onBackPressed()
            overridePendingTransition(R.anim.enter, R.anim.edit)
        }
        return super.onOptionsItemSelected(item)
    }
}
