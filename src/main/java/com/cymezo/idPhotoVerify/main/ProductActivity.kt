/*
 * Shows a finished cut photo with its spec name and pixel size, lets the user swap clothes, and
 * hands the current result on to PreviewActivity. initUI reads the intent extras and wires the
 * clothes list. It then observes two LiveData streams from ProductViewModel and requests the
 * clothes list. A tap on a clothes item calls getBeautyResponse, and the answer replaces data,
 * sets changeClothes and reloads the photo. initEvent forwards the latest data, either
 * customParams or spec, the key and the changeClothes flag to the next screen.
 */
package com.cymezo.idPhotoVerify.main

import android.annotation.SuppressLint
import android.content.Intent
import android.view.View
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import com.bumptech.glide.Glide
import com.cymezo.baselibrary.base.BaseActivity
import com.cymezo.baselibrary.base.OnItemClickListener
import com.cymezo.baselibrary.base.setOnNoMultiClick
import com.cymezo.baselibrary.model.BeautyLevelBean
import com.cymezo.baselibrary.model.ClothesBean
import com.cymezo.baselibrary.model.CustomParams
import com.cymezo.baselibrary.model.CutResponseBean
import com.cymezo.baselibrary.model.SpecInfo
import com.cymezo.baselibrary.utils.LoadingDialog
import com.cymezo.idPhotoVerify.R
import com.cymezo.idPhotoVerify.adapter.ClothesAdapter
import com.cymezo.idPhotoVerify.respository.ProductRepository
import com.cymezo.idPhotoVerify.viewmodel.ProductViewModel
import kotlinx.android.synthetic.main.activity_product.*

/**
 * 制作结果页: extras "data" (CutResponseBean), "spec" (SpecInfo) or "customParams", and "key"
 * (the uploaded photo). Clothes may be changed (a new cut); 下一步 opens PreviewActivity.
 */
class ProductActivity : BaseActivity() {

    // Replaced by each new cut result from cutResponseBean, so the photo shown and the one
    // forwarded are the latest received.
    private var data: CutResponseBean? = null
    private var spec: SpecInfo? = null
    private var customParams: CustomParams? = null
    private var key = ""
    // Set to true after the first clothes change and never reset; it is forwarded as the "clothes"
    // extra.
    private var changeClothes = false
    // clothesAdapter holds this same list, so it is cleared and refilled in place rather than
    // reassigned.
    private val clothes = ArrayList<ClothesBean.DataBean>()

    private val model by lazy {
        ViewModelProvider(this, ProductViewModel.ProductViewModelFactory(ProductRepository.getInstance()))
            .get(ProductViewModel::class.java)
    }

    private val clothesAdapter by lazy { ClothesAdapter(this, R.layout.item_clothes, clothes) }

    override fun getView() = R.layout.activity_product

    @SuppressLint("SetTextI18n")
    override fun initUI() {
        data = intent.getSerializableExtra("data") as CutResponseBean?
        spec = intent.getSerializableExtra("spec") as SpecInfo?
        customParams = intent.getSerializableExtra("customParams") as CustomParams?
        key = intent.getStringExtra("key") ?: ""
        // Name falls back from the spec's name to the cut result's name, then to the fixed
        // custom-size label.
        tv_product_name.text = spec?.photo_params?.spec_name ?: data?.result?.spec_name ?: "自定义尺寸"
        val pxSize: List<Any>? = spec?.photo_params?.px_size ?: customParams?.px_size
        // Needs at least two entries; for example [295, 413] shows "295 × 413px", and otherwise
        // the text view is left as it was.
        if (pxSize != null && pxSize.size > 1) tv_product_size.text = "${pxSize[0]} × ${pxSize[1]}px"
        showPhoto()

        clothesAdapter.setOnItemClickListener(object : OnItemClickListener<ClothesBean.DataBean> {
            override fun onItemClick(view: View, position: Int, data: ClothesBean.DataBean) {
                // Only the cutResponseBean observer dismisses this dialog.
                LoadingDialog.showWithTip(this@ProductActivity, "正在换装…")
                // With no spec the id falls back to -4. The uploaded key is passed in two places,
                // and only the first value of the tapped item is sent as its clothes id, so the
                // item must have at least one value.
                model.getBeautyResponse(spec?.photo_params?.spec_id ?: -4, key, BeautyLevelBean(),
                    mutableListOf(data.value[0].id.toString()), 2, customParams, 0, key)
            }
        })
        rv_product_clothes.adapter = clothesAdapter
        // Each emission replaces the whole clothes list; a null data leaves it empty.
        model.clothesBean.observe(this, Observer { bean ->
            clothes.clear()
            bean.data?.let { clothes.addAll(it) }
            clothesAdapter.notifyDataSetChanged()
        })
        model.cutResponseBean.observe(this, Observer { bean ->
            LoadingDialog.dismiss()
            data = bean
            changeClothes = true
            showPhoto()
        })
        // The result comes back through the clothesBean observer registered above.
        model.getClothes()
    }

    override fun initEvent() {
        tv_product_next.setOnNoMultiClick {
            setClickAction {
                val intent = Intent(this@ProductActivity, PreviewActivity::class.java)
                intent.putExtra("data", data)
                // Only one of customParams or spec is forwarded, and customParams wins when both
                // are present.
                if (customParams != null) {
                    intent.putExtra("customParams", customParams)
                } else {
                    intent.putExtra("spec", spec)
                }
                intent.putExtra("key", key)
                intent.putExtra("clothes", changeClothes)
                startActivity(intent)
            }
        }
    }

    private fun showPhoto() {
        Glide.with(this).load(data?.result?.url).into(iv_product)
    }
}
