/*
 * Runs an editing screen that places a loaded picture on a ZoomView, where the user adds a
 * background, image stickers and text items and then saves the composite for a crop screen. The
 * backgrounds come either from server categories or from gallery photos. CutoutViewModel data
 * fills the background categories, sticker pages and font colours, and LiveEventBus messages from
 * adapters and the ZoomView drive the selection changes. Three lists hold selection state that is
 * kept in sync by hand: layers (with a "背景" layer kept at index 0 when a background exists),
 * addBgs (gallery backgrounds) and bgUrlGroups (server backgrounds). Their adapters must be
 * notified after each change. fillMode is shared by the fill buttons and every setBackground call.
 */
package com.cymezo.idPhotoVerify.cutout

import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Matrix
import android.graphics.Paint
import android.graphics.drawable.Drawable
import android.text.Layout
import android.text.StaticLayout
import android.text.TextPaint
import android.text.TextUtils
import android.view.View
import android.view.WindowManager
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.afollestad.materialdialogs.MaterialDialog
import com.afollestad.materialdialogs.customview.customView
import com.afollestad.materialdialogs.lifecycle.lifecycleOwner
import com.bumptech.glide.Glide
import com.bumptech.glide.request.target.SimpleTarget
import com.bumptech.glide.request.transition.Transition
import com.google.android.material.tabs.TabLayoutMediator
import com.gyf.immersionbar.ImmersionBar
import com.huantansheng.easyphotos.EasyPhotos
import com.huantansheng.easyphotos.callback.SelectCallback
import com.huantansheng.easyphotos.models.album.entity.Photo
import com.jeremyliao.liveeventbus.LiveEventBus
import com.cymezo.baselibrary.base.BaseActivity
import com.cymezo.baselibrary.base.OnItemClickListener
import com.cymezo.baselibrary.base.setOnNoMultiClick
import com.cymezo.baselibrary.model.CropBitmap
import com.cymezo.baselibrary.model.CutAddBean
import com.cymezo.baselibrary.model.CutBgEvent
import com.cymezo.baselibrary.model.CutBgUrl
import com.cymezo.baselibrary.model.CutoutBg
import com.cymezo.baselibrary.model.Layer
import com.cymezo.baselibrary.utils.AnalyticsHelper
import com.cymezo.baselibrary.utils.BitmapScaler
import com.cymezo.baselibrary.utils.DensityTool
import com.cymezo.baselibrary.utils.FileBytesReader
import com.cymezo.baselibrary.utils.LoadingDialog
import com.cymezo.baselibrary.utils.LogHelper
import com.cymezo.idPhotoVerify.R
import com.cymezo.idPhotoVerify.adapter.AdapterCutAdd
import com.cymezo.idPhotoVerify.adapter.AdapterCutBg
import com.cymezo.idPhotoVerify.adapter.AdapterCutText
import com.cymezo.idPhotoVerify.adapter.LayerAdapter
import com.cymezo.idPhotoVerify.adapter.StickerPagerAdapter
import com.cymezo.idPhotoVerify.ViewModelFactories
import com.cymezo.idPhotoVerify.helper.color.CutoutColorFormatter
import com.cymezo.idPhotoVerify.main.CutoutCropActivity
import com.cymezo.idPhotoVerify.util.GlideImageEngine
import com.cymezo.idPhotoVerify.util.ScreenUtils
import com.cymezo.idPhotoVerify.view.dialog.DeleteTipDialog
import com.cymezo.idPhotoVerify.viewmodel.CutoutViewModel
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import kotlinx.android.synthetic.main.activity_cutout.*
import org.koin.java.KoinJavaComponent
import java.io.File
import com.google.android.material.tabs.TabLayout
import com.cymezo.baselibrary.base.NoMultiClick
import io.reactivex.functions.Function

// Ignores the emitted value and always processes the captured bitmap.
internal class BitmapDetector(private val bitmap: Bitmap, private val ratio: Float) : Function<Bitmap, Bitmap> {
    /**
     * The result comes from FileBytesReader.Scaler.scale with the constructor's bitmap and ratio,
     * so every emission yields the same output.
     */
    override fun apply(it: Bitmap): Bitmap = FileBytesReader.Scaler.scale(bitmap, ratio)
}

/**
 * Names each tab after the sticker group at the same index in bg.data.stickers, so the tabs and
 * the pager pages must be built from that same list.
 */
internal class StickerTabConfigurator(private val bg: CutoutBg) : TabLayoutMediator.TabConfigurationStrategy {
    override fun onConfigureTab(tab: TabLayout.Tab, position: Int) {
        val sticker = bg.data.stickers[position]
        tab.text = sticker.name
    }
}

/**
 * When applied to the NoMultiClick receiver of a setOnNoMultiClick block, installs a
 * TextConfirmAction bound to this handler's activity, edit field and original text.
 */
internal class TextDialogClickHandler(
    val activity: CutoutActivity,
    val cutText: EditText,
    val sourceText: String
) : (NoMultiClick) -> Unit {
    override fun invoke(rec: NoMultiClick) {
        rec.clickAction = TextConfirmAction(this)
    }
}

/**
 * Trims the input, renders it in the activity's selected colour, and then either replaces the
 * selected text item or adds a new one on the ZoomView.
 */
internal class TextConfirmAction(private val handler: TextDialogClickHandler) : (View?) -> Unit {
    override fun invoke(view: View?) {
        val txt = handler.cutText.text.toString().trim()
        // Blank or whitespace-only input only closes the dialog, so no item is added or changed.
        if (txt.isEmpty()) {
            handler.activity.textDialog.dismiss()
            return
        }

        // selectedColor must already hold a parseable colour string, because Color.parseColor
        // throws IllegalArgumentException on an empty or malformed value.
        val bitmap = handler.activity.generateBitmap(txt, Color.parseColor(handler.activity.selectedColor))
        val zoomView = handler.activity.findViewById<ZoomView>(R.id.v_zoom)
        // A non-empty source text means an existing text item is being edited.
        if (handler.sourceText.isNotEmpty()) {
            // Passes a null colour and the new text to upText, which replaces the content of the
            // currently selected item.
            zoomView.upText(bitmap, null, txt)
        } else {
            zoomView.setBitmap(bitmap, "Text", handler.activity.selectedColor, txt)
        }
        handler.activity.textDialog.dismiss()
    }
}

//抠图
class CutoutActivity : BaseActivity() {
    /**
     * The theme is set after the base call, so it takes precedence over any theme the base applies
     * in changeWindowStyle.
     */
    override fun changeWindowStyle() {
        super.changeWindowStyle()
        setTheme(R.style.AppTheme_Custom)
    }

    override fun getView() = R.layout.activity_cutout

    override fun initStatus() {
        ImmersionBar.with(this).fitsSystemWindows(true).statusBarColor(R.color.black).init()//沉浸式状态栏
    }

    override fun initUI() {
        // FLAG_SECURE keeps screenshots and non-secure displays from showing this window's
        // content.
        window.setFlags(
            WindowManager.LayoutParams.FLAG_SECURE,
            WindowManager.LayoutParams.FLAG_SECURE
        )
        // The picture path comes from the "data" intent extra, and a missing extra becomes an
        // empty string.
        sourcePath = intent.getStringExtra("data") ?: ""
        rv_layer.adapter = layerAdapter
        rv_cut_text.adapter = cutTextAdapter
        // Selects a layer by name, so layers that share a name would all be marked selected. The
        // ZoomView is then told which layer to act on.
        layerAdapter.setOnItemClickListener(object : OnItemClickListener<Layer> {
            override fun onItemClick(view: View, position: Int, item: Layer) {
                layers.forEach {
                    it.selected = it.name == item.name
                }
                layerAdapter.notifyDataSetChanged()
                v_zoom.setChooseLayer(item.name)
            }
        })
        // The loading dialog stays up until Glide delivers the bitmap or fails. On failure the
        // activity finishes, since there is no picture to edit.
        LoadingDialog.instance.showWithTip(this, "图片加载中...")
        Glide.with(this).asBitmap().load(sourcePath)
            .into(object : SimpleTarget<Bitmap>() {
                override fun onLoadFailed(errorDrawable: Drawable?) {
                    super.onLoadFailed(errorDrawable)
                    LoadingDialog.instance.dismiss()
                    LogHelper.instance.showError("加载失败")
                    finish()
                }

                override fun onResourceReady(
                    resource: Bitmap,
                    transition: Transition<in Bitmap>?
                ) {
                    LoadingDialog.instance.dismiss()
                    // The source picture is added as a "Bitmap" item with no colour and no text
                    // tag.
                    v_zoom.setBitmap(resource, "Bitmap", null, null)
                }
            })
        // Order: first the background controls, then the server data request, then the bottom
        // tabs. The server observer later fills bgUrlGroups and cutTexts, which the event handlers
        // below read.
        initAddBg()
        observeCutoutData()
        initTabClicks()
        iv_back.setOnNoMultiClick {
            setClickAction {
                AnalyticsHelper.instance.track(pageName, "返回")
                onBackPressed()
            }
        }
    }

    /**
     * Subscribes to LiveEventBus channels posted from adapters and the ZoomView. Every observer is
     * bound to this activity's lifecycle.
     */
    override fun initEvent() {
        // Each "cutTextDouble" message opens the text dialog pre-filled with the received string.
        // Because sourceText is then non-empty, confirming replaces the selected item rather than
        // adding one.
        LiveEventBus.get("cutTextDouble", String::class.java).observe(this,
            Observer {
                showTextDialog(it)
            })
        // A colour pick stores selectedColor and marks the swatch whose bgUrl string equals it. It
        // recolours the selected item only when that item carries text and shows handles.
        LiveEventBus.get("cutAddText", String::class.java).observe(this, Observer {
            selectedColor = it
            cutTexts.forEach { cutBgUrl ->
                cutBgUrl.hasSelected = cutBgUrl.bgUrl == it
            }
            cutTextAdapter.notifyDataSetChanged()//设置文字颜色
            if (v_zoom.mSelectedItem != null) {//编辑元素已出现手柄情况下才走下面true
                if (v_zoom.mSelectedItem!!.tagText.isNotEmpty() && v_zoom.mSelectedItem!!.isShowHandles) {
                    // subType is rendered again as the text, so the item keeps its wording and
                    // only changes colour. The text argument is null.
                    v_zoom.upText(
                        generateBitmap(v_zoom.mSelectedItem!!.subType, Color.parseColor(selectedColor)),
                        selectedColor,
                        null
                    )//重新设置颜色
                }
            }
        })
        // Allows at most 5 image stickers. Once mItemCountImg reaches 5, the request is dropped
        // with a tip.
        LiveEventBus.get("cutAddImg", String::class.java).observe(this, Observer {
            if (v_zoom.mItemCountImg >= 5) {
                LogHelper.instance.showTip("贴纸个数已达上限！")
                return@Observer
            }
            // The sticker loads asynchronously and appears only after its bitmap arrives. A failed
            // load adds nothing, because onLoadFailed is not overridden.
            Glide.with(this@CutoutActivity)
                .asBitmap()
                .load(it)
                .into(object : SimpleTarget<Bitmap>() {
                    override fun onResourceReady(
                        resource: Bitmap,
                        transition: Transition<in Bitmap>?
                    ) {
                        v_zoom.setBitmap(resource, "Img", null, null)
                    }
                })
        })//贴图
        // Handles a tap on a server background. It clears any gallery-background selection, makes
        // sure a background layer exists, and marks exactly one entry across all groups: the one
        // at event.index and event.position.
        LiveEventBus.get("cutAddBg", CutBgEvent::class.java).observe(this, Observer { event ->
            iv_add_del.visibility = View.GONE
            if (addBgs.isNotEmpty()) {
                addBgs.forEach {
                    it.hasSelected = false
                }
            }
            // Runs before setBackground, while mBgBitmap still reflects the previous state, so the
            // background layer is inserted only when there was no background yet.
            showBgTypeBar()
            ll_type.visibility = View.VISIBLE
            if (bgUrlGroups.isNotEmpty()) {
                // indexOf returns the first equal element, so an entry equal to an earlier one is
                // treated as having that earlier index.
                bgUrlGroups.forEach { group ->
                    val groupIndex = bgUrlGroups.indexOf(group)
                    if (groupIndex == event.index) {
                        group.forEach { cutBgUrl ->
                            val itemIndex = group.indexOf(cutBgUrl)
                            cutBgUrl.hasSelected = itemIndex == event.position
                        }
                    } else {
                        group.forEach { cutBgUrl ->
                            cutBgUrl.hasSelected = false
                        }
                    }
                }
                bgAdapters.forEach {
                    it.notifyDataSetChanged()
                }
            }
            // Choosing a server background resets the fill mode to "fill" and highlights that
            // button before the image loads.
            fillMode = "fill"
            changeTextColor(tv_fill)
            // Precondition: event.index and event.position must be valid indices into bgUrlGroups,
            // or this lookup throws.
            Glide.with(this@CutoutActivity).asBitmap()
                .load(bgUrlGroups[event.index][event.position].bgUrl)
                .into(object : SimpleTarget<Bitmap>() {
                    override fun onResourceReady(
                        resource: Bitmap,
                        transition: Transition<in Bitmap>?
                    ) {
                        // The background is applied with the fillMode current at the time the
                        // bitmap arrives, not at the time of the tap.
                        v_zoom.setBackground(resource, fillMode)
                    }
                })

        })


        // Selects the first layer, which is the background layer once one has been inserted, and
        // scrolls the layer list back to it.
        LiveEventBus.get<Any>("changeBG").observe(this, Observer {
            if (layers.isNotEmpty()) {
                layers.forEach {
                    it.selected = false
                }
                layers[0].selected = true
                layerAdapter.notifyDataSetChanged()
                rv_layer.scrollToPosition(0)
            }
        })
        // Appends the new layer already selected, deselects all the others, and scrolls to the end
        // so the new row is visible.
        LiveEventBus.get("AddLayer", String::class.java).observe(this, Observer {
            if (layers.isNotEmpty()) {
                layers.forEach {
                    it.selected = false
                }
            }
            layers.add(Layer(it, true))
            layerAdapter.notifyDataSetChanged()
            rv_layer.scrollToPosition(layers.lastIndex)
        })
        // Removes the last selected layer. If none is selected, p stays 0 and the first layer is
        // removed, and an empty list makes removeAt throw. When only the background layer remains,
        // it becomes selected.
        LiveEventBus.get("delLayer", String::class.java).observe(this, Observer {
            var p = 0
            layers.forEach {
                if (it.selected) {
                    p = layers.indexOf(it)
                }
            }
            layers.removeAt(p)
            if (layers.size == 1 && layers[0].name == "背景") {
                layers[0].selected = true
            }
            layerAdapter.notifyDataSetChanged()
        })
        // Mirrors the ZoomView's choice by marking the layer or layers with the received name.
        LiveEventBus.get("chooseLayer", String::class.java).observe(this, Observer {
            layers.forEach { layer ->
                layer.selected = layer.name == it
            }
            layerAdapter.notifyDataSetChanged()
        })


        // Handles a tap on a gallery background, received as its index in addBgs. It shows the
        // delete button, records addPosition as the delete target, and clears every server
        // background selection, so only one background source stays marked.
        LiveEventBus.get("cutAdd", Int::class.java).observe(this, Observer {
            iv_add_del.visibility = View.VISIBLE
            addPosition = it
            addBgs.forEach { adder ->
                val p = addBgs.indexOf(adder)
                adder.hasSelected = p == it
            }
            // Same ordering as in cutAddBg: showBgTypeBar checks mBgBitmap before setBackground
            // changes it.
            showBgTypeBar()
            if (bgUrlGroups.isNotEmpty()) {
                bgUrlGroups.forEach {
                    it.forEach { cutBgUrl ->
                        cutBgUrl.hasSelected = false
                    }
                }
                bgAdapters.forEach {
                    it.notifyDataSetChanged()
                }
            }
            // Precondition: the received index must be valid for addBgs.
            v_zoom.setBackground(addBgs[it].addBitmap, fillMode)
        })

        // Opens the EasyPhotos album without the puzzle menu. The selected photos arrive in
        // callback, which passes them to handleSelectedPhotos.
        iv_matting_home.setOnNoMultiClick {
            setClickAction {
                EasyPhotos.createAlbum(
                    this@CutoutActivity,
                    false,
                    GlideImageEngine.getInstance()
                )
                    .setPuzzleMenu(false)
                    .setOriginalMenu(false, true, null)
                    .start(callback)
            }
        }

    }

    /**
     * The saved composite in the shared CropBitmap is recycled only when this activity is
     * destroyed, so the crop screen it started can read cropBitmap.bg while this activity exists.
     */
    override fun onDestroy() {
        super.onDestroy()
        if (cropBitmap.bg != null) {
            cropBitmap.bg!!.recycle()
            cropBitmap.bg = null
        }
    }

    private val pageName = "PP玩图编辑页"
    private var sourcePath = ""//原图地址
    /**
     * Holds one of "fill", "adapt", "Stretch", "Centered" or "Tiled". These exact strings, case
     * included, are what changeBgType receives and what the fill buttons compare against.
     */
    private var fillMode = "fill"//背景填充方式
    /**
     * Layer rows in display order. A "背景" layer, when present, sits at index 0, and the save,
     * reset and selection code relies on that position.
     */
    private val layers = ArrayList<Layer>()
    /**
     * Backgrounds picked from the gallery, each holding its bitmap and a selection flag.
     */
    private val addBgs = ArrayList<CutAddBean>()
    /**
     * Server backgrounds, one inner list per category. The outer index matches bgAdapters and the
     * category index carried by cutAddBg events.
     */
    private val bgUrlGroups = ArrayList<ArrayList<CutBgUrl>>()
    private val layerAdapter by lazy { LayerAdapter(this, R.layout.item_layer, layers) }
    private val addBgAdapter by lazy { AdapterCutAdd(this, R.layout.item_cut_bg, addBgs) }
    /**
     * Index in addBgs of the gallery background that the delete dialog removes.
     */
    private var addPosition = 0
    /**
     * Font colour swatches, in which bgUrl holds a hex colour string rather than a url.
     */
    private val cutTexts = ArrayList<CutBgUrl>()

    private val cutTextAdapter by lazy {
        AdapterCutText(
            this,
            R.layout.item_cut_text,
            cutTexts
        )
    }
    /**
     * One adapter per server background category, in the same order as bgUrlGroups.
     */
    private val bgAdapters = ArrayList<AdapterCutBg>()
    /**
     * Shared CropBitmap from Koin, whose bg field carries the saved composite to
     * CutoutCropActivity.
     */
    private val cropBitmap: CropBitmap by KoinJavaComponent.inject(CropBitmap::class.java)
    private val model by lazy {
        ViewModelProvider(this, ViewModelFactories.cutoutViewModelFactory())
            .get(CutoutViewModel::class.java)
    }

    private val tools by lazy { DensityTool(this) }

    /**
     * A single dialog instance reused for adding and editing text. It is internal so that
     * TextConfirmAction can dismiss it.
     */
    internal val textDialog by lazy {
        MaterialDialog(this).customView(
            R.layout.dialog_cut_text,
            noVerticalPadding = true
        )
    }
    /**
     * Hex colour for text rendering. It stays empty until the server colours arrive, and
     * parseColor throws on an empty string.
     */
    internal var selectedColor = ""

    private val callback = object : SelectCallback() {
        override fun onResult(photos: ArrayList<Photo>?, isOriginal: Boolean) {
            handleSelectedPhotos(photos)
        }

    }
    /**
     * Collects the subscriptions made by detectAndAddBitmap.
     */
    private var disposables = CompositeDisposable()

    /**
     * Wires the five fill buttons, the save button, the delete button and the add-text button.
     * Each fill button ignores a tap on the already active mode; otherwise it updates fillMode,
     * tells the ZoomView, highlights itself and moves the selection to the first layer.
     */
    private fun initBgType() {
        tv_fill.setOnNoMultiClick {
            setClickAction {
                if (fillMode == "fill") {
                    return@setClickAction
                }
                fillMode = "fill"

                v_zoom.changeBgType("fill")
                changeTextColor(tv_fill)
                selectDefaultLayer()

            }
        }

        tv_adapt.setOnNoMultiClick {
            setClickAction {
                if (fillMode == "adapt") {
                    return@setClickAction
                }
                fillMode = "adapt"
                v_zoom.changeBgType("adapt")
                changeTextColor(tv_adapt)
                selectDefaultLayer()

            }
        }

        tv_stretch.setOnNoMultiClick {
            setClickAction {
                if (fillMode == "Stretch") {
                    return@setClickAction
                }
                fillMode = "Stretch"
                v_zoom.changeBgType("Stretch")
                changeTextColor(tv_stretch)
                selectDefaultLayer()

            }
        }
        tv_centered.setOnNoMultiClick {
            setClickAction {
                if (fillMode == "Centered") {
                    return@setClickAction
                }
                fillMode = "Centered"
                v_zoom.changeBgType("Centered")
                changeTextColor(tv_centered)
                selectDefaultLayer()
            }

        }
        tv_tiled.setOnNoMultiClick {
            setClickAction {
                if (fillMode == "Tiled") {
                    return@setClickAction
                }
                fillMode = "Tiled"
                v_zoom.changeBgType("Tiled")
                changeTextColor(tv_tiled)
                selectDefaultLayer()
            }
        }
        // Saving requires a background layer at index 0. The composite is stored in the shared
        // CropBitmap before the crop screen starts, because that screen reads it from there.
        tv_cut_save.setOnNoMultiClick {
            setClickAction {
                AnalyticsHelper.instance.track(pageName, "下一步")
                if (layers[0].name != "背景") {
                    LogHelper.instance.showTip("请先添加背景！")
                    return@setClickAction
                }
                cropBitmap.bg = v_zoom.saveBitmap()
                startActivity(Intent(this@CutoutActivity, CutoutCropActivity::class.java))
            }
        }//编辑完图片，点击下一步
        // Removal of the gallery background at addPosition happens only after confirmation in the
        // dialog.
        iv_add_del.setOnNoMultiClick {
            setClickAction {
                showBackDialog()
            }
        }
        // Allows at most 5 text items. The empty sourceText opens the dialog in add mode.
        v_add_cut_text.setOnNoMultiClick {
            setClickAction {
                AnalyticsHelper.instance.track(pageName, "添加文字")
                if (v_zoom.mItemCountText >= 5) {
                    LogHelper.instance.showTip("文字个数已达上限！")
                    return@setClickAction
                }
                showTextDialog("")
            }
        }
    }//初始化选择填充方式

    /**
     * Highlights the given button and greys the other four. A view that matches none of them
     * leaves all five grey.
     */
    private fun changeTextColor(view: TextView) {
        tv_fill.setTextColor(Color.parseColor(if (view == tv_fill) "#FF7700" else "#444444"))
        tv_adapt.setTextColor(Color.parseColor(if (view == tv_adapt) "#FF7700" else "#444444"))
        tv_stretch.setTextColor(Color.parseColor(if (view == tv_stretch) "#FF7700" else "#444444"))
        tv_centered.setTextColor(Color.parseColor(if (view == tv_centered) "#FF7700" else "#444444"))
        tv_tiled.setTextColor(Color.parseColor(if (view == tv_tiled) "#FF7700" else "#444444"))
    }//填充方式字体颜色逻辑

    /**
     * Moves the selection to layer 0 and tells the ZoomView, unless layer 0 is already selected.
     * layers must be non-empty here.
     */
    private fun selectDefaultLayer() {
        if (layers[0].selected) {
            return
        } else {
            layers.forEach {
                it.selected = layers.indexOf(it) == 0
            }
            layerAdapter.notifyDataSetChanged()
            v_zoom.setChooseLayer(layers[0].name)
        }
    }

    /**
     * Validates in order: non-empty path, file at most 8388608 bytes, readable bytes, then a
     * bitmap decoded within 2500 by 2500. Any failure shows the same error and stops.
     */
    private fun handleSelectedPhotos(photos: ArrayList<Photo>?) {

        if (!photos.isNullOrEmpty()) {
            //正常情况下仅会有一条返回数据，因此这里仅取下标0即可
            val path = photos[0].path
            LogHelper.instance.info("onActivityResult: $path")
            if (TextUtils.isEmpty(path)) {
                LogHelper.instance.showError("The picture is abnormal, please select again~~")
                return
            }
            val file = File(path)
            // length() returns 0 for a missing file, so this size check alone does not reject it.
            if (file.length() > 8388608) {
                LogHelper.instance.showError("The picture is abnormal, please select again~~")
                return
            }
            val previousBytes = FileBytesReader.instance.readBytes(file.absolutePath) ?: run {
                LogHelper.instance.showError("The picture is abnormal, please select again~~")
                return
            }
            val bitmap = BitmapScaler.instance.secondScaleBitmapWithBytes(
                previousBytes,
                2500,
                2500
            ) ?: run {
                LogHelper.instance.showError("The picture is abnormal, please select again~~")
                return
            }
            // The orientation angle read from the file is applied as a rotation before the bitmap
            // becomes a background.
            detectAndAddBitmap(bitmap, FileBytesReader.instance.readOrientation(file.absolutePath))
        } else {
            LogHelper.instance.showError("Picture path not found or deleted！")
        }
    }//处理图片返回结果

    /**
     * Rotates the bitmap when angle is non-zero, then appends the result as a new, selected
     * gallery background and shows it. No subscribeOn is set, so the rotation runs on the calling
     * thread during subscribe.
     */
    private fun detectAndAddBitmap(bitmap: Bitmap, angle: Float) {
        Observable.just(bitmap).map {
            //按图片方向旋转
            if (angle == 0f) {
                bitmap
            } else {
                val matrix = Matrix()
                matrix.postRotate(angle)
                // A 90 degree turn swaps the dimensions, so 3000x2000 becomes 2000x3000. The
                // filter flag smooths the resampled pixels.
                Bitmap.createBitmap(bitmap, 0, 0, bitmap.width, bitmap.height, matrix, true)
            }
        }.observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : io.reactivex.Observer<Bitmap> {
                override fun onSubscribe(d: Disposable) {
                    disposables.add(d)
                }

                // Dismisses the loading dialog in case it is showing, then shows the error text.
                override fun onError(e: Throwable) {
                    LoadingDialog.instance.dismiss()
                    LogHelper.instance.showError(e.toString())
                }

                override fun onComplete() {}

                // Adds the new background at the end and makes it the delete target. Server
                // background selections are cleared so that only this one is marked.
                override fun onNext(result: Bitmap) {
                    iv_add_del.visibility = View.VISIBLE
                    if (addBgs.isNotEmpty()) {
                        addBgs.forEach {
                            it.hasSelected = false
                        }
                    }
                    addBgs.add(CutAddBean(result, true))
                    addPosition = addBgs.lastIndex
                    // Must run before setBackground, so the background layer is inserted while
                    // mBgBitmap still reflects the state before this photo.
                    showBgTypeBar()
                    if (bgUrlGroups.isNotEmpty()) {
                        bgUrlGroups.forEach {
                            it.forEach { cutBgUrl ->
                                cutBgUrl.hasSelected = false
                            }
                        }
                        bgAdapters.forEach {
                            it.notifyDataSetChanged()
                        }
                    }
                    v_zoom.setBackground(result, fillMode)

                }

            })
    }

    /**
     * Attaches the gallery-background adapter, makes the empty tile reset all background state,
     * and then wires the fill and tool buttons.
     */
    private fun initAddBg() {
        rv_cut_add.adapter = addBgAdapter
        iv_cut_bg_empty.setOnNoMultiClick {
            setClickAction {
                resetBgState()
            }
        }
        initBgType()
    }//初始化自定义背景

    /**
     * Removes any background. It hides the type bar and delete button, clears every selection and
     * the ZoomView background, and drops the "背景" layer from index 0. The remaining layer whose
     * name matches the selected item's label is then reselected.
     */
    private fun resetBgState() {
        iv_add_del.visibility = View.GONE
        iv_cut_bg_empty.setBackgroundResource(R.drawable.bg_cut_button)
        ll_type.visibility = View.GONE
        if (bgUrlGroups.isNotEmpty()) {
            bgUrlGroups.forEach {
                it.forEach { cutBgUrl ->
                    cutBgUrl.hasSelected = false
                }
            }
            bgAdapters.forEach {
                it.notifyDataSetChanged()
            }
            v_zoom.clearBg()
        }
        if (addBgs.isNotEmpty()) {
            addBgs.forEach {
                it.hasSelected = false
            }
            addBgAdapter.notifyDataSetChanged()
            v_zoom.clearBg()
        }
        // first() throws on an empty list, so at least one layer must exist here.
        if (layers.first().name == "背景") {
            layers.removeAt(0)
            layers.forEach {
                it.selected = it.name == v_zoom.mSelectedItem?.label
            }
            layerAdapter.notifyDataSetChanged()
        }
    }

    /**
     * Shows the fill-type bar and guarantees a selected background layer at index 0. When the
     * ZoomView has no background bitmap, a new layer is inserted; otherwise the selection simply
     * moves to index 0.
     */
    private fun showBgTypeBar() {
        addBgAdapter.notifyDataSetChanged()
        ll_type.visibility = View.VISIBLE
        iv_cut_bg_empty.background = null
        if (layers.isNotEmpty()) {
            layers.forEach {
                it.selected = false
            }
        }
        if (v_zoom.mBgBitmap == null) {
            //还没有背景时，在图层最前面插入背景图层
            val list = ArrayList<Layer>()
            if (layers.isNotEmpty()) {
                layers.forEach {
                    it.selected = false
                }
                list.addAll(layers)
                layers.clear()
            }
            // The background layer goes first and is selected, with the earlier layers kept after
            // it in their original order.
            layers.add(Layer("背景", true))
            layers.addAll(list)
        } else {
            // Selection is decided by indexOf, so a layer equal to the first one would also be
            // marked.
            layers.forEach {
                it.selected = layers.indexOf(it) == 0
            }
        }
        layerAdapter.notifyDataSetChanged()
    }

    private lateinit var backDialog: DeleteTipDialog

    private fun showBackDialog() {
        backDialog = DeleteTipDialog.newInstance(11)
        if (backDialog.isAdded) {
            return
        }
        if (backDialog.isVisible) {
            return
        }
        if (backDialog.isRemoving) {
            return
        }
        // The listener is set after show. commit removes the gallery background at addPosition,
        // then either resets all background state when none remain or selects and shows the last
        // remaining one.
        backDialog.show(supportFragmentManager, "backDialog")
        backDialog.setClickListener(object : DeleteTipDialog.CustomDialogListener {
            override fun cancel() {
                backDialog.dismiss()
            }

            override fun commit() {
                // Example: with 3 backgrounds and addPosition 1, removal leaves 2, and addPosition
                // becomes lastIndex, which is 1, pointing at the last one.
                addBgs.removeAt(addPosition)
                if (addBgs.isEmpty()) {
                    // showBgTypeBar runs first, and resetBgState then hides the bar and removes
                    // the "背景" layer at index 0 when present.
                    showBgTypeBar()
                    resetBgState()
                    v_zoom.clearBg()

                } else {
                    addPosition = addBgs.lastIndex
                    addBgs.last().hasSelected = true
                    showBgTypeBar()
                    v_zoom.setBackground(addBgs.last().addBitmap, fillMode)
                }
            }
        }
        )
    }

    /**
     * Tab icons, loaded lazily. initTabClicks gives each one bounds before it is used.
     */
    private val cutbgSelected by lazy { resources.getDrawable(R.mipmap.icon_cutout_bg_selected) }
    private val cutbgUnselected by lazy { resources.getDrawable(R.mipmap.icon_cutout_bg_unselected) }
    private val cutImgSelected by lazy { resources.getDrawable(R.mipmap.icon_cutout_img_selected) }
    private val cutImgUnselected by lazy { resources.getDrawable(R.mipmap.icon_cutout_img_unselected) }
    private val cutTextSelected by lazy { resources.getDrawable(R.mipmap.icon_cutout_text_selected) }
    private val cutTextUnselected by lazy { resources.getDrawable(R.mipmap.icon_cutout_text_unselected) }
    /**
     * For each server background category, appends a title TextView and a horizontal RecyclerView
     * to ll_bg. It records the category's url list and adapter at the same index, and that index
     * is also given to AdapterCutBg.
     */
    private fun initBgData(cutout: CutoutBg) {
        // When there are no categories, the whole background area is hidden.
        if (cutout.data.background.isNullOrEmpty()) {
            ll_bg.visibility = View.GONE
        } else {
            ll_bg.visibility = View.VISIBLE
            bgAdapters.clear()
            bgUrlGroups.clear()
            cutout.data.background.forEach {
                val tv_bg_type = TextView(this)
                // The view is added before its layoutParams are read. A fresh TextView has null
                // params until addView supplies LinearLayout params from ll_bg, so the cast would
                // fail earlier.
                ll_bg.addView(tv_bg_type)
                val params = tv_bg_type.layoutParams as LinearLayout.LayoutParams
                params.height = LinearLayout.LayoutParams.WRAP_CONTENT
                params.width = LinearLayout.LayoutParams.WRAP_CONTENT
                params.setMargins(
                    tools.dp2px(20f),
                    tools.dp2px(10f),
                    0,
                    tools.dp2px(10f)
                )
                tv_bg_type.text = it.name
                tv_bg_type.layoutParams = params
                val rv_bg = RecyclerView(this)
                ll_bg.addView(rv_bg)
                rv_bg.layoutManager = LinearLayoutManager(this).also { layout ->
                    layout.orientation = LinearLayoutManager.HORIZONTAL
                }
                val urlDatas = ArrayList<CutBgUrl>()
                // Each raw url becomes a CutBgUrl, so the adapter and the selection flags work on
                // these wrappers.
                it.data.forEach { url ->
                    urlDatas.add(CutBgUrl(url))
                }
                bgUrlGroups.add(urlDatas)
                // indexOf finds the first equal category, which is this one unless an earlier
                // entry is equal to it.
                var position = cutout.data.background.indexOf(it)
                var adapter = AdapterCutBg(this, R.layout.item_cut_bg, urlDatas, position)
                bgAdapters.add(adapter)
                rv_bg.adapter = adapter
                val rvParams = rv_bg.layoutParams as LinearLayout.LayoutParams
                rvParams.width = LinearLayout.LayoutParams.MATCH_PARENT
                rvParams.height = LinearLayout.LayoutParams.WRAP_CONTENT
                rv_bg.setPadding(
                    tools.dp2px(12f),
                    0,
                    tools.dp2px(8f),
                    0
                )
                rv_bg.layoutParams = rvParams
            }
        }
    }//加载返回的背景板图片

    /**
     * Runs only when there are stickers. The mediator refreshes tabs when the adapter changes,
     * switches pages without smooth scrolling, and names each tab after its sticker group.
     */
    private fun initStickerPager(cutout: CutoutBg) {
        if (cutout.data.stickers.isNotEmpty()) {
            vp_img.adapter = StickerPagerAdapter(cutout.data.stickers, this)
            TabLayoutMediator(
                tl_img,
                vp_img,
                true,
                false
            ) { tab, position ->
                tab.text = cutout.data.stickers[position].name
            }.attach()
        }
    }//加载返回的贴纸图片

    /**
     * Bounds are set first because setCompoundDrawables draws a drawable only within its own
     * bounds. Each tab then shows one panel and highlights itself: 1 for background, 2 for
     * stickers, 3 for text.
     */
    private fun initTabClicks() {
        fitDrawableBounds(cutbgSelected)
        fitDrawableBounds(cutbgUnselected)
        fitDrawableBounds(cutImgSelected)
        fitDrawableBounds(cutImgUnselected)
        fitDrawableBounds(cutTextSelected)
        fitDrawableBounds(cutTextUnselected)
        tv_cut_bg.setOnClickListener {
            AnalyticsHelper.instance.track(pageName, "换背景")
            sv_cut_img.visibility = View.GONE
            sv_cut_text.visibility = View.GONE
            ll_cut_bg.visibility = View.VISIBLE
            showCutTab(1)
        }
        tv_cut_img.setOnClickListener {
            AnalyticsHelper.instance.track(pageName, "贴纸")
            sv_cut_img.visibility = View.VISIBLE
            ll_cut_bg.visibility = View.GONE
            sv_cut_text.visibility = View.GONE
            showCutTab(2)
        }
        tv_cut_text.setOnClickListener {
            AnalyticsHelper.instance.track(pageName, "文字")
            sv_cut_img.visibility = View.GONE
            ll_cut_bg.visibility = View.GONE
            sv_cut_text.visibility = View.VISIBLE
            showCutTab(3)
        }
    }

    /**
     * A type of 1, 2 or 3 highlights the background, sticker or text tab respectively. Any other
     * value leaves all three grey.
     */
    private fun showCutTab(type: Int) {
        //背景
        tv_cut_bg.setTextColor(Color.parseColor(if (type == 1) "#FF7700" else "#545658"))
        tv_cut_bg.setCompoundDrawables(
            if (type == 1) cutbgSelected else cutbgUnselected,
            null,
            null,
            null
        )
        //贴纸
        tv_cut_img.setTextColor(Color.parseColor(if (type == 2) "#FF7700" else "#545658"))
        tv_cut_img.setCompoundDrawables(
            if (type == 2) cutImgSelected else cutImgUnselected,
            null,
            null,
            null
        )
        //文字
        tv_cut_text.setTextColor(Color.parseColor(if (type == 3) "#FF7700" else "#545658"))
        tv_cut_text.setCompoundDrawables(
            if (type == 3) cutTextSelected else cutTextUnselected,
            null,
            null,
            null
        )
    }

    /**
     * Sizes the drawable to its minimum width and height, placed at the origin.
     */
    private fun fitDrawableBounds(drawable: Drawable) {
        drawable.setBounds(0, 0, drawable.minimumWidth, drawable.minimumHeight)
    }

    /**
     * Only responses with code 200 are used, so other codes leave every panel empty. The first
     * font colour group fills cutTexts, and its first swatch is preselected and becomes
     * selectedColor.
     */
    private fun observeCutoutData() {
        model.getCutoutData().observe(this, Observer { cutoutBg ->
            if (cutoutBg.code == 200) {
                initBgData(cutoutBg)
                initStickerPager(cutoutBg)
                if (cutoutBg.data.font_color.isNotEmpty()) {
                    cutTexts.clear()
                    val fontColor = cutoutBg.data.font_color[0]
                    fontColor.data.forEach {
                        // Each raw colour is converted to a hex string by CutoutColorFormatter and
                        // starts unselected.
                        cutTexts.add(CutBgUrl(CutoutColorFormatter.toHexColor(it), false))
                    }
                    // first() requires font_color[0].data to hold at least one colour.
                    cutTexts.first().hasSelected = true
                    cutTextAdapter.notifyDataSetChanged()
                    selectedColor = cutTexts.first().bgUrl
                }
            }
        })
        // The request starts after the observer is attached.
        model.loadCutoutData()
    }//观察者请求所有卡纸数据

    /**
     * The raw, untrimmed text is used, so only a zero-length string skips rendering.
     */
    private fun chooseOk(editText: EditText, sourceText: String) {
        val text = editText.text.toString()
        if (text.isNotEmpty()) {
            val bitmap = generateBitmap(text, Color.parseColor(selectedColor))
            // An empty sourceText means a new text item is added. Otherwise the selected item is
            // replaced with the edited text. Empty input only closes the dialog.
            if (sourceText.isEmpty()) {
                v_zoom.setBitmap(bitmap, "Text", selectedColor, text)
            } else {
                v_zoom.upText(bitmap, selectedColor, text)
            }
        }
        textDialog.dismiss()

    }

    private fun showTextDialog(sourceText: String) {
        // The dialog is created once, and the listeners are set again on each call so they capture
        // the current sourceText.
        textDialog.lifecycleOwner(this)
        val editText = textDialog.findViewById<EditText>(R.id.et_cut_text)
        val tv_cancel = textDialog.findViewById<TextView>(R.id.tv_cut_text_cancel)
        val tv_ok = textDialog.findViewById<TextView>(R.id.tv_cut_text_sure)
        // Cancel only closes the dialog, leaving the ZoomView unchanged.
        tv_cancel.setOnClickListener { textDialog.dismiss() }
        tv_ok.setOnNoMultiClick {
            setClickAction {
                chooseOk(editText, sourceText)
            }
        }
        // Prefills the field with the text being edited, or clears it in add mode.
        editText.setText(sourceText)
        editText.isFocusable = true
        editText.isFocusableInTouchMode = true
        editText.requestFocus()
        // The block is posted before show(), so it runs after show() has returned and the dialog
        // window exists. It stretches the window to full screen, dims the background to 0.8,
        // focuses the field and forces the soft keyboard open.
        textDialog.view.post(Runnable {
            textDialog.window!!.setLayout(
                ScreenUtils.instance.getScreenWidth(this),
                ScreenUtils.instance.getScreenHeight(this)
            )
            textDialog.window!!.setDimAmount(0.8f)
            val attributes = textDialog.window!!.attributes
            attributes.width = ScreenUtils.instance.getScreenWidth(this)
            attributes.height = ScreenUtils.instance.getScreenHeight(this)
            textDialog.window!!.attributes = attributes
            editText.isFocusable = true
            editText.isFocusableInTouchMode = true
            editText.requestFocus()
            val inputManager =
                getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
            inputManager.showSoftInput(editText, InputMethodManager.SHOW_FORCED)
            // Puts the caret after the last character, so "abc" gives selection 3.
            editText.setSelection(sourceText.length)
        })
        textDialog.show()
    }

    //生成纯文本样式
    internal fun generateBitmap(s: String, textColor: Int): Bitmap {
        val textPaint = TextPaint()
        val textSize = 100f
        textPaint.textSize = textSize
        textPaint.color = textColor
        textPaint.style = Paint.Style.FILL
        textPaint.isAntiAlias = true
        // 计算文本长度
        val textWidth = Math.ceil(textPaint.measureText(s).toDouble()).toInt()
        val fontMetrics: Paint.FontMetrics = textPaint.fontMetrics
        // 计算文本高
        val textHeight =
            Math.ceil((Math.abs(fontMetrics.bottom) + Math.abs(fontMetrics.top)).toDouble())
                .toInt()
        LogHelper.instance.debug("sfy::::::$s")
        var layout: StaticLayout? = null
        var bmp = if (s.contains("\n")) {

            // 计算要生成的bitmap的长宽
            var w = 20
            // Width starts at 20, so input made only of empty lines, such as "\n", still gives a
            // non-zero width. Each line's rounded-up width can raise it.
            s.split("\n").forEach {
                Math.ceil(textPaint.measureText(it).toDouble()).toInt().apply {
                    if (this > w) w = this
                }
            }
            // The wrapping width equals the widest line, so lines break only at the newlines. The
            // spacing multiplier is 1 and there is no extra spacing.
            layout = StaticLayout(
                s,
                textPaint,
                w,
                Layout.Alignment.ALIGN_NORMAL,
                1f,
                0f,
                true
            )
            Bitmap.createBitmap(w, layout.height, Bitmap.Config.ARGB_8888)
        } else {
            // Callers pass non-empty text; a zero measured width would make createBitmap throw
            // IllegalArgumentException.
            Bitmap.createBitmap(textWidth, textHeight, Bitmap.Config.ARGB_8888)
        }
        val canvas = Canvas(bmp)


        if (s.contains("\n")) {
            layout!!.draw(canvas)
        } else {
            // Placing the baseline at the absolute ascent puts the glyph tops at the bitmap's top
            // edge. The height uses the absolute top plus bottom, which covers at least ascent
            // plus descent, so descenders fit.
            canvas.drawText(s, 0f, Math.abs(fontMetrics.ascent), textPaint)
        }
        return bmp
    }
}
