/*
 * Shows one paid order for extraction. The order id from the intent is loaded through
 * ExtractPicPresenter, which answers through the contract methods below, and showOrderInfo fills
 * in the name, the code, the photo list and the extra files. The adapters hold the urls and extras
 * lists by reference, so those lists are refilled in place. photoUrl follows the photo last shown,
 * and the save button uses it. Download, save and print all go back to the presenter.
 */
package com.cymezo.idPhotoVerify.main

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.view.View
import androidx.lifecycle.ViewModelProvider
import com.bumptech.glide.Glide
import com.cymezo.baselibrary.base.BaseActivity
import com.cymezo.baselibrary.base.OnItemClickListener
import com.cymezo.baselibrary.model.InfoOrderEle
import com.cymezo.baselibrary.utils.LoadingDialog
import com.cymezo.baselibrary.utils.LogHelper
import com.cymezo.idPhotoVerify.R
import com.cymezo.idPhotoVerify.adapter.ExtraFileAdapter
import com.cymezo.idPhotoVerify.adapter.SelectableUrlAdapter
import com.cymezo.idPhotoVerify.respository.OrderRepository
import com.cymezo.idPhotoVerify.viewmodel.OrderViewModel
import kotlinx.android.synthetic.main.activity_extract_pic.*

/**
 * 提取页面: extras order_id, page ("local" when opened from the order list); shows the extraction
 * code and the photo, saves the photos, opens the print page.
 */
class ExtractPicActivity : BaseActivity(), ExtractPicContract.ExtractPicPresenterContract {

    private lateinit var presenter: ExtractPicPresenter
    private var orderId = ""
    private var page: String? = null
    private var order: InfoOrderEle? = null
    private var photoUrl: String? = null
    private val urls = ArrayList<InfoOrderEle.UrlBean>()
    private val extras = ArrayList<InfoOrderEle.ExtraBean>()
    // Both adapters get the same list objects that showOrderInfo clears and refills, so a new list
    // is never handed over.
    private val urlAdapter by lazy { SelectableUrlAdapter(this, R.layout.item_selectable_url, urls) }
    private val extraAdapter by lazy { ExtraFileAdapter(this, R.layout.item_extra_file, extras, 1) }

    override fun getView(): Int = R.layout.activity_extract_pic

    override fun initUI() {
        orderId = intent.getStringExtra("order_id") ?: ""
        page = intent.getStringExtra("page")
        rv_extract_urls.adapter = urlAdapter
        rv_extract_files.adapter = extraAdapter
        val model = ViewModelProvider(this, OrderViewModel.OrderVMFactory(OrderRepository.getInstance()))
            .get(OrderViewModel::class.java)
        // The presenter's init block calls setPresenter on this view, so presenter is assigned
        // here. refresh must come after this line, or reading the lateinit field throws.
        ExtractPicPresenter(this, this, model)
        refresh()
    }

    override fun initEvent() {
        urlAdapter.setOnItemClickListener(object : OnItemClickListener<InfoOrderEle.UrlBean> {
            override fun onItemClick(itemView: View, position: Int, item: InfoOrderEle.UrlBean) {
                // Marks the tapped row and shows its photo, which also makes it the photo the save
                // button stores.
                urlAdapter.setSelectedPosition(position)
                showPhoto(item.url)
            }
        })
        extraAdapter.setOnDownClickListener(object : ExtraFileAdapter.OnDownloadClickListener {
            override fun onDownload(urls: ArrayList<String>) = presenter.savePhotos(urls, orderId)
        })
        tv_extract_copy.setOnClickListener {
            // With no order loaded yet, the click does nothing.
            val code = order?.extraction_code ?: return@setOnClickListener
            (getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager).setPrimaryClip(ClipData.newPlainText("code", code))
            LogHelper.info("复制成功")
        }
        tv_extract_save.setOnClickListener { photoUrl?.let { presenter.savePhotos(arrayListOf(it), orderId) } }
        tv_extract_print.setOnClickListener { order?.let { presenter.print(it.serial_number) } }
    }

    private fun showPhoto(url: String?) {
        photoUrl = url
        Glide.with(this).load(url).into(iv_extract_photo)
    }

    override fun setPresenter(presenter: ExtractPicPresenter) {
        this.presenter = presenter
    }

    // Only starts the request; the answer comes back later through showOrderInfo or showMessage.
    override fun refresh() = presenter.loadOrder(orderId)

    override fun retry() = refresh()

    override fun showOrderInfo(infoOrderEle: InfoOrderEle) {
        order = infoOrderEle
        tv_extract_name.text = infoOrderEle.spec_name
        tv_extract_code.text = infoOrderEle.extraction_code
        urls.clear()
        urls.addAll(infoOrderEle.urls ?: emptyList())
        // Selection goes back to row 0 to match the first URL, which is shown at the end of this
        // method.
        urlAdapter.setSelectedPosition(0)
        // A single URL hides the chooser and the photo stands alone; two or more show it.
        rv_extract_urls.visibility = if (urls.size > 1) View.VISIBLE else View.GONE
        extras.clear()
        extras.addAll(infoOrderEle.extra ?: emptyList())
        extraAdapter.notifyDataSetChanged()
        // An order with no urls entry, or an empty one, falls back to its own url field. With
        // neither, null is loaded and stored as photoUrl, so the save button then does nothing.
        showPhoto(urls.firstOrNull()?.url ?: infoOrderEle.url)
    }

    override fun showMessage(msg: String) = LogHelper.error(msg)

    override fun showSavedPath(path: String) = LogHelper.info("已保存到相册：$path")

    override fun setLoading(isLoading: Boolean) {
        if (isLoading) LoadingDialog.show(this) else LoadingDialog.dismiss()
    }

    /**
     * Opened from the order list, back returns there; after a payment it goes to the home page.
     */
    override fun finishActivity() {
        // page is null when the extra is missing, so only the order-list entry with "local" skips
        // this. CLEAR_TOP with SINGLE_TOP reuses a HomeActivity already in the task and drops the
        // pages above it, instead of stacking a new home page.
        if ("local" != page) startActivity(Intent(this, HomeActivity::class.java).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_SINGLE_TOP))
        finish()
    }

    // Back never uses the default finish, so the home-page rule applies to it too.
    override fun onBackPressed() = finishActivity()

    override fun showPhotoList(filePath: List<String>, source: String) {}

    override fun clearCache() {}

    override fun requestPermission() {}

    override fun startCapture() {}

    override fun showCropResult(lists: ArrayList<String>, inputLists: ArrayList<String>, success: Boolean, message: String, code: List<Int>?) {}
}
