/*
 * Crops the edited image from the injected CropBitmap to one of the server's hot specs and sends
 * it on to payment. Specs load in initUI and are kept only when their pixel size parses. selected
 * indexes into them, and each change redraws the list highlight and the crop preview. On confirm
 * the crop is JPEG-encoded and uploaded to the address getUpOss returns; PaymentActivity then
 * opens with the spec's sizes and the upload key.
 */
package com.cymezo.idPhotoVerify.main

import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Color
import android.view.View
import android.widget.TextView
import androidx.lifecycle.lifecycleScope
import com.cymezo.baselibrary.base.BaseActivity
import com.cymezo.baselibrary.base.BaseRecyclerAdapter
import com.cymezo.baselibrary.base.BaseViewHolder
import com.cymezo.baselibrary.base.OnItemClickListener
import com.cymezo.baselibrary.base.setOnNoMultiClick
import com.cymezo.baselibrary.model.CropBitmap
import com.cymezo.baselibrary.model.SpecInfo
import com.cymezo.baselibrary.utils.AnalyticsHelper
import com.cymezo.baselibrary.utils.LoadingDialog
import com.cymezo.baselibrary.utils.LogHelper
import com.cymezo.idPhotoVerify.R
import com.cymezo.idPhotoVerify.respository.CropRepository
import io.reactivex.schedulers.Schedulers
import kotlinx.android.synthetic.main.activity_cutout_crop.*
import kotlinx.coroutines.launch
import kotlinx.coroutines.rx2.awaitFirst
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.RequestBody.Companion.toRequestBody
import org.koin.java.KoinJavaComponent
import java.io.ByteArrayOutputStream

//PP玩图: 按规格裁剪编辑好的图片, 上传后去支付
class CutoutCropActivity : BaseActivity() {
    private val pageName = "PP玩图裁剪页"
    /**
     * Shared through Koin; its bg must be set before this screen opens, otherwise initUI finishes.
     */
    private val cropBitmap: CropBitmap by KoinJavaComponent.inject(CropBitmap::class.java)
    private val repository by lazy { CropRepository.obtainInstance() }
    private val specs = ArrayList<SpecInfo>()
    /**
     * Index into specs of the chosen spec; 0 picks the first one once the list loads.
     */
    private var selected = 0

    private val specAdapter by lazy {
        object : BaseRecyclerAdapter<SpecInfo>(this, R.layout.item_crop_spec, specs) {
            override fun convert(holder: BaseViewHolder, position: Int, item: SpecInfo) {
                val tv = holder.findView<TextView>(R.id.tv_crop_spec)
                tv.text = item.photo_params?.spec_name
                tv.setTextColor(if (position == selected) Color.WHITE else Color.parseColor("#444444"))
                if (position == selected) {
                    tv.setBackgroundResource(R.drawable.second_checked_4dp)
                } else {
                    tv.background = null
                }
            }
        }
    }

    override fun getView() = R.layout.activity_cutout_crop

    override fun initUI() {
        // Without an image there is nothing to crop, so the screen closes.
        val bg = cropBitmap.bg ?: run {
            finish()
            return
        }
        iv_crop.setImageBitmap(bg)
        rv_crop_spec.adapter = specAdapter
        specAdapter.setOnItemClickListener(object : OnItemClickListener<SpecInfo> {
            override fun onItemClick(view: View, position: Int, data: SpecInfo) {
                selected = position
                // Rebinds every row so the old highlight is cleared and the new one drawn.
                specAdapter.notifyDataSetChanged()
                showCrop()
            }
        })
        lifecycleScope.launch {
            try {
                // 只保留有像素尺寸的规格
                repository.getHotSpec().result?.filter { size(it) != null }?.let { specs.addAll(it) }
                specAdapter.notifyDataSetChanged()
                showCrop()
            } catch (e: Exception) {
                // A failed request leaves the list empty and the image uncropped.
                LogHelper.error("规格获取失败，请重试")
            }
        }
    }

    override fun initEvent() {
        tv_crop_next.setOnNoMultiClick {
            setClickAction {
                AnalyticsHelper.instance.track(pageName, "确认裁剪")
                upCrop()
            }
        }
    }

    /**
     * Reads px_size as width and height strings: ["295", "413"] gives (295, 413). A missing,
     * non-numeric or non-positive value gives null, so that spec is dropped.
     */
    private fun size(spec: SpecInfo): Pair<Int, Int>? {
        val px = spec.photo_params?.px_size ?: return null
        val w = px.getOrNull(0)?.toIntOrNull() ?: return null
        val h = px.getOrNull(1)?.toIntOrNull() ?: return null
        return if (w > 0 && h > 0) Pair(w, h) else null
    }

    private fun showCrop() {
        val bg = cropBitmap.bg ?: return
        // Returns quietly while specs is empty.
        val (w, h) = specs.getOrNull(selected)?.let { size(it) } ?: return
        iv_crop.setImageBitmap(crop(bg, w, h))
        tv_crop_size.text = "${specs[selected].photo_params?.spec_name}  ${w}×${h}px"
    }

    // 按规格宽高比居中裁剪, 再缩放到规格像素
    private fun crop(bg: Bitmap, w: Int, h: Int): Bitmap {
        // Starts from the full width and derives the height at the spec ratio; if that is taller
        // than the image, it fits the height instead. For a 1000×800 image and a 295×413 spec:
        // height 1000*413/295 = 1400 > 800, so height is 800 and width 800*295/413 = 571. The cut
        // starts at x (1000-571)/2 = 214, y 0, and is then scaled to 295×413.
        var cropWidth = bg.width
        // The product is taken in Long so large images cannot overflow Int.
        var cropHeight = (bg.width.toLong() * h / w).toInt()
        if (cropHeight > bg.height) {
            cropHeight = bg.height
            cropWidth = (bg.height.toLong() * w / h).toInt()
        }
        // coerceAtLeast(1) keeps createBitmap from getting a zero size.
        val part = Bitmap.createBitmap(bg, (bg.width - cropWidth) / 2, (bg.height - cropHeight) / 2, cropWidth.coerceAtLeast(1), cropHeight.coerceAtLeast(1))
        return Bitmap.createScaledBitmap(part, w, h, true)
    }

    private fun upCrop() {
        val bg = cropBitmap.bg ?: return
        val spec = specs.getOrNull(selected) ?: run {
            LogHelper.showTip("请选择裁剪尺寸")
            return
        }
        val (w, h) = size(spec) ?: return
        // size(spec) returned non-null, so photo_params is present here.
        val params = spec.photo_params!!
        val out = ByteArrayOutputStream()
        // Encoded as JPEG at quality 95 before the coroutine starts, so the upload sends exactly
        // these bytes.
        crop(bg, w, h).compress(Bitmap.CompressFormat.JPEG, 95, out)
        LoadingDialog.showWithTip(this, "图片上传中...")
        lifecycleScope.launch {
            try {
                // First asks for an upload address and key; any code other than 200 stops here.
                val upOss = repository.getUpOss()
                if (upOss.code != 200) {
                    LoadingDialog.dismiss()
                    LogHelper.error("获取文件上传地址失败！")
                    return@launch
                }
                // The raw JPEG bytes go to that address. The Rx request runs on the IO scheduler,
                // and the coroutine suspends until its first result.
                val response = repository.goUpImage(upOss.url, out.toByteArray().toRequestBody("image/jpeg".toMediaType()))
                    .subscribeOn(Schedulers.io()).awaitFirst()
                LoadingDialog.dismiss()
                if (!response.isSuccessful) {
                    LogHelper.error("图片上传出错，请重试！")
                    return@launch
                }
                // The file_size strings become minsize and maxsize; missing or non-numeric values,
                // and a missing ppi, become 0.
                startActivity(Intent(this@CutoutCropActivity, PaymentActivity::class.java)
                    .putExtra("fromWhere", "Crop")
                    .putExtra("width", w)
                    .putExtra("height", h)
                    .putExtra("minsize", params.file_size?.getOrNull(0)?.toIntOrNull() ?: 0)
                    .putExtra("maxsize", params.file_size?.getOrNull(1)?.toIntOrNull() ?: 0)
                    .putExtra("dpi", params.ppi ?: 0)
                    .putExtra("key", upOss.key))
            } catch (e: Exception) {
                // Any exception during the address request or the upload ends here, with the
                // dialog closed.
                LoadingDialog.dismiss()
                LogHelper.error("图片上传出错，请重试！")
            }
        }
    }
}
