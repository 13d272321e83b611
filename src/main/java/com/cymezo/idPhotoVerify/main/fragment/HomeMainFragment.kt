/*
 * Home tab with three entries: two open WebutilActivity with a flag, and one picks a photo for
 * cutout. It also shows a banner filled through HomeContractPresenter and a hot-spec list loaded
 * from MainRepository. Both loads run in the view lifecycle's scope, so they are cancelled with
 * the view. The cutout path picks one photo with EasyPhotos, reads its bytes, shows GifDialog and
 * calls cutoutHuman on MainViewModel. The observer on cutOutResponseBean closes the dialog and
 * opens CutoutActivity with the result URL.
 */
package com.cymezo.idPhotoVerify.main.fragment

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.cymezo.baselibrary.GifDialog
import com.cymezo.baselibrary.base.setOnNoMultiClick
import com.cymezo.baselibrary.model.SpecInfo
import com.cymezo.baselibrary.utils.AnalyticsHelper
import com.cymezo.baselibrary.utils.FileBytesReader
import com.cymezo.baselibrary.utils.LogHelper
import com.cymezo.idPhotoVerify.R
import com.cymezo.idPhotoVerify.ViewModelFactories
import com.cymezo.idPhotoVerify.adapter.SpecAdapter
import com.cymezo.idPhotoVerify.cutout.CutoutActivity
import com.cymezo.idPhotoVerify.main.WebutilActivity
import com.cymezo.idPhotoVerify.respository.MainRepository
import com.cymezo.idPhotoVerify.util.GlideImageEngine
import com.cymezo.idPhotoVerify.viewmodel.MainViewModel
import com.cymezo.idPhotoVerify.viewmodel.cutoutHuman
import com.huantansheng.easyphotos.EasyPhotos
import com.huantansheng.easyphotos.callback.SelectCallback
import com.huantansheng.easyphotos.models.album.entity.Photo
import kotlinx.coroutines.launch

/**
 * 首页: banner, entries (形象照, 群收照片, PP玩图) and the hot specs.
 */
class HomeMainFragment : Fragment(), HomeContract.HomeView {

    /**
     * SpecAdapter holds this same list, so it is refilled in place.
     */
    private val specs = ArrayList<SpecInfo>()
    /**
     * Null until onViewCreated, hence the safe call in loadHotSpecs.
     */
    private var adapter: SpecAdapter? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.fragment_home_main, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        view.findViewById<View>(R.id.ll_home_image).setOnNoMultiClick {
            // The flag, 0 here and 1 below, is passed as the "flag" extra to tell the two entries
            // apart.
            onClick { openWebutil(0, "形象照") }
        }
        view.findViewById<View>(R.id.ll_home_group).setOnNoMultiClick {
            onClick { openWebutil(1, "群收照片") }
        }
        view.findViewById<View>(R.id.ll_home_cutout).setOnNoMultiClick {
            onClick { openCutout() }
        }
        val rvSpecs = view.findViewById<RecyclerView>(R.id.rv_hot_specs)
        rvSpecs.layoutManager = LinearLayoutManager(requireContext())
        adapter = SpecAdapter(requireContext(), R.layout.item_hot_spec, specs)
        rvSpecs.adapter = adapter

        // The presenter is not stored; setPresenter ignores it, and results come back through
        // showBanner and showSubtitle.
        HomeContractPresenter(this, viewLifecycleOwner.lifecycleScope).loadBanner()
        loadHotSpecs()
    }

    private fun openWebutil(flag: Int, name: String) {
        AnalyticsHelper.track("首页", name)
        startActivity(Intent(requireContext(), WebutilActivity::class.java).putExtra("flag", flag))
    }

    fun openCutout() {
        AnalyticsHelper.track("首页", "PP玩图")
        // Scoped to this fragment, so repeated taps get the same model and its existing observer.
        val model = ViewModelProvider(this, ViewModelFactories.mainViewModelFactory).get(MainViewModel::class.java)
        // 抠图完成后进入PP玩图编辑页; registered once, before the first result can arrive
        if (!model.cutOutResponseBean.hasObservers()) {
            model.cutOutResponseBean.observe(this, Observer {
                GifDialog.getInstance().dismissGif()
                val url = it.result?.url
                // A null or empty url shows an error instead of opening the editor.
                if (url.isNullOrEmpty()) {
                    LogHelper.error("制作出错，请重试")
                } else {
                    startActivity(Intent(requireContext(), CutoutActivity::class.java).putExtra("data", url))
                }
            })
        }
        EasyPhotos.createAlbum(requireActivity(), false, GlideImageEngine.getInstance())
            .setPuzzleMenu(false)
            .start(object : SelectCallback() {
                override fun onResult(photos: ArrayList<Photo>?, isOriginal: Boolean) {
                    // Only the first picked photo is used; a null list, missing path or unread
                    // file gives null.
                    val bytes = photos?.firstOrNull()?.path?.let { FileBytesReader.readBytes(it) }
                    if (bytes == null) {
                        LogHelper.error("图片异常，请重新选择~~")
                        return
                    }
                    // The isAdded check keeps the shared dialog instance from being shown twice.
                    if (!GifDialog.getInstance().isAdded) GifDialog.getInstance().show(childFragmentManager, "gif")
                    model.cutoutHuman(bytes)
                }
            })
    }

    private fun loadHotSpecs() = viewLifecycleOwner.lifecycleScope.launch {
        try {
            val bean = MainRepository.getInstance().getHotSpec()
            // The list is cleared only after a successful response, so a failed load keeps the old
            // specs.
            specs.clear()
            bean.result?.let { specs.addAll(it) }
            adapter?.notifyDataSetChanged()
        } catch (e: Exception) {
            LogHelper.d("hot specs: $e")
        }
    }

    /**
     * Left empty; this fragment keeps no presenter reference.
     */
    override fun setPresenter(presenter: HomeContractPresenter) {}

    override fun showBanner(banner: String) {
        // Returns when the fragment's view is gone.
        val iv = view?.findViewById<ImageView>(R.id.iv_home_banner) ?: return
        // banner_error serves both as the placeholder while loading and as the image on failure.
        Glide.with(this).load(banner).placeholder(R.mipmap.banner_error).error(R.mipmap.banner_error).into(iv)
    }

    override fun showSubtitle(subtitle: String) {
        view?.findViewById<TextView>(R.id.tv_home_subtitle)?.text = subtitle
    }
}
