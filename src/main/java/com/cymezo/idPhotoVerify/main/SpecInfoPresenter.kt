/*
 * Drives a spec-detail screen for an ID photo, taking either a fixed spec or custom parameters
 * from the launching intent and turning a captured bitmap into a finished photo. A processed
 * bitmap goes through detector, is saved to BitmapCache, is reloaded and uploaded through
 * CameraViewModel; a true upload result starts the cut request, and a 200 cut result opens
 * ProductActivity. The LiveData observers registered at construction carry each step forward, so
 * the chain depends on them staying attached to the activity. getIntentData must run before the
 * spec-dependent calls, and initAdapter must run before getNormalSpecData and hideOrShowItem,
 * which dereference the adapter.
 */
package com.cymezo.idPhotoVerify.main

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.widget.ListView
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import com.cymezo.baselibrary.model.ColorBean
import com.cymezo.baselibrary.model.CountClick
import com.cymezo.baselibrary.model.CustomParams
import com.cymezo.baselibrary.model.CutResponseBean
import com.cymezo.baselibrary.model.SpecColorBean
import com.cymezo.baselibrary.model.SpecInfo
import com.cymezo.baselibrary.util.LoadingUtil
import com.cymezo.baselibrary.util.ToastHelper
import com.cymezo.idPhotoVerify.R
import com.cymezo.idPhotoVerify.adapter.SpecInfoAdapter
import com.cymezo.idPhotoVerify.cache.BitmapCache
import com.cymezo.idPhotoVerify.factory.ViewModelFactory
import com.cymezo.idPhotoVerify.util.BitmapUtil
import com.cymezo.idPhotoVerify.util.ImageProcessUtil
import com.cymezo.idPhotoVerify.util.ToastUtil
import com.cymezo.idPhotoVerify.viewmodel.CameraViewModel
import com.umeng.analytics.MobclickAgent
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable

class SpecInfoPresenter(
    /**
     * Mvp View
     */
    private val mView: SpecInfoContract.IView
) : SpecInfoContract.Presenter {

    // 混合成图后，上传图片时获取的临时路径
    internal lateinit var fileName: String

    /**
     * The view is cast to SpecInfoActivity, so constructing this with any other view
     * implementation throws ClassCastException.
     */
    private var mContext: FragmentActivity = mView as SpecInfoActivity

    /**
     * Default background colours, used until the colour request answers. The same list instance is
     * handed to the custom params, so the clear and addAll in the colour observer change what the
     * custom params hold.
     */
    private val mColors: ArrayList<SpecColorBean> by lazy {
        arrayListOf(
            SpecColorBean("蓝", 0x438EDB, 0x438EDB),
            SpecColorBean("白", 0xffffff, 0xffffff),
            SpecColorBean("红", 0xff0000, 0xff0000),
            SpecColorBean("靛蓝", 0x20537E, 0x20537E),
            SpecColorBean(
                "渐变蓝",
                0xCCE9FC,
                0x66B5F2
            ),
            SpecColorBean(
                "渐变灰",
                0xA5AABD,
                0x64697C
            )
        )
    }

    /**
     * ViewModel
     */
    private val mModel: CameraViewModel by lazy {
        // Scoped to the activity, so the presenter and the activity share one CameraViewModel
        // instance.
        ViewModelProviders.of(mContext, ViewModelFactory.getInstance()).get(CameraViewModel::class.java)
    }

    var spec: SpecInfo? = null
    private var mCustomParams: CustomParams? = null

    private var adapter: SpecInfoAdapter? = null
    private var checkOrTake: Int = 0
    private var mComposite = CompositeDisposable()
    private var mCompositeDisposable = CompositeDisposable()

    /**
     * Observers are registered from the constructor with the activity as lifecycle owner, so
     * events are delivered only while the activity is at least started.
     */
    init {
        initModel()
    }

    /**
     * 订阅View Model
     */
    private fun initModel() {
        mModel.addressFailure().observe(mContext, Observer<Boolean> {
            LoadingUtil.dismiss()
            ToastHelper.showError("获取图片地址失败")
        })

        mModel.uploadResult().observe(mContext, object : Observer<Boolean> {
            override fun onChanged(uploaded: Boolean?) {
                // Success chains straight into the cut request, and the loading view stays up
                // until the cut result hides it; failure hides it here instead.
                if (uploaded!!) {
                    ToastUtil.showSuccess("发送成功")
                    makeCutPhoto()
                } else {
                    LoadingUtil.dismiss()
                    ToastHelper.showError("图片上传出错，请重试！")
                }
            }
        })

        // Cutting Data
        mModel.cutResult().observe(mContext, object : Observer<CutResponseBean> {
            override fun onChanged(bean: CutResponseBean?) {
                // 制作结束，去掉loading layout
                mView.hideLoading()
                // Exactly one of customParams or spec goes into the intent, custom params taking
                // priority, together with the face key from the model.
                if (bean!!.code == 200) {
                    val intent = Intent(mContext, ProductActivity::class.java)
                    intent.putExtra("data", bean)
                    if (mCustomParams != null) {
                        intent.putExtra("customParams", mCustomParams)
                    } else {
                        intent.putExtra("spec", spec)
                    }
                    intent.putExtra("key", mModel.faceKey())
                    mContext.startActivity(intent)
                } else {
                    ToastUtil.showError("制作失败，失败原因：" + bean.error)
                }
            }
        })

        mModel.colorResult().observe(mContext, object : Observer<ColorBean> {
            override fun onChanged(bean: ColorBean?) {
                // A null colour list keeps the defaults; otherwise the list is replaced in place
                // and, on the custom path, the view is refreshed.
                if (bean!!.colors != null) {
                    mColors.clear()
                    mColors.addAll(bean.colors!!)

                    if (mCustomParams != null) {
                        mCustomParams!!.background_color = mColors
                        mView.updateCustomSpec()
                    }
                }
            }
        })
    }

    private fun makeCutPhoto() {
        // The custom path sends -4 as the spec id. Otherwise spec must be non-null with a spec_id,
        // or this throws.
        mModel.requestCutPhoto(
            if (mCustomParams != null) -4 else spec!!.photo_params?.spec_id!!,
            mCustomParams
        )
    }

    override fun initFaceModule(context: Context) {

    }

    override fun subscribe() {

    }

    override fun getIntentData() {
        // The "spec" extra is checked before "CustomParams", so if both are present only spec is
        // set. finish() does not return from this method, so the lines below still run.
        if (mContext.intent.getSerializableExtra("spec") != null) {
            spec = mContext.intent.getSerializableExtra("spec") as SpecInfo
        } else if (mContext.intent.getSerializableExtra("CustomParams") != null) {
            mCustomParams =
                mContext.intent.getSerializableExtra("CustomParams") as CustomParams
        } else {
            ToastUtil.showError("出现未知异常，请确保网络后重试")
            mContext.finish()
        }

        checkOrTake = mContext.intent.getIntExtra("activity_switch", 0)

        // requestColors is asynchronous: the default colours are shown first and replaced when
        // colorResult fires.
        if (mCustomParams != null) {
            mModel.requestColors()
            mCustomParams!!.background_color = mColors
            mView.showCustomParams(mCustomParams!!)
            mView.updateCustomSpec()
        }
    }

    override fun unSubscribe() {
        // A disposed CompositeDisposable stays disposed, so any subscription detector adds after
        // this call is disposed as soon as it is added.
        mCompositeDisposable.dispose()
    }

    override fun disposeComposite() {
        if (!mCompositeDisposable.isDisposed) {
            mCompositeDisposable.dispose()
        }
    }

    override fun getNormalSpecData() {
        // Does nothing on the custom-params path. Otherwise it needs photo_params and an adapter
        // from initAdapter, or the !! calls throw.
        if (spec == null) return

        controlFileSize()

        val width = spec!!.photo_params?.px_size?.get(0) ?: "0"
        val height = spec!!.photo_params?.px_size?.get(1) ?: "0"
        mView.showSpecSize(width, height, spec!!.photo_params!!.is_print, spec!!.photo_params!!.can_custom_text)

        val bgColor = spec!!.photo_params!!.background_color
        // Missing entries become "0", so px_size ["295","413"] gives "295 × 413px" and a null list
        // gives "0 × 0px".
        val sizePx =
            (spec!!.photo_params?.px_size?.get(0) ?: "0") + " × " + (spec!!.photo_params?.px_size?.get(
                1
            ) ?: "0") + "px"
        val sizeMm =
            (spec!!.photo_params?.mm_size?.get(0) ?: "0") + " × " + (spec!!.photo_params?.mm_size?.get(
                1
            ) ?: "0") + "mm"
        val format = spec!!.photo_params?.format
        mView.showSpecDetail(
            spec!!.photo_params?.spec_name,
            bgColor,
            sizePx,
            sizeMm,
            format,
            adapter!!.isExpanded,
            adapter!!.totalCount,
            spec!!.photo_params?.ppi
        )
    }

    override fun takePic() {
        MobclickAgent.onEvent(mContext, CountClick.GoTakePhoto.key)

        val intent = Intent(mContext, NewCameraActivity::class.java)
        if (mCustomParams != null) {
            intent.putExtra("CustomParams", mCustomParams)
        } else {
            intent.putExtra("specInfo", spec)
        }
        mContext.startActivity(intent)
    }

    override fun releaseFaceModule() {
        mView.onReleaseFaceModule()
    }


    private fun controlFileSize() {
        var fileSizeMin: Int? = null
        if (spec?.photo_params!!.file_size?.get(0) != null && "" != spec?.photo_params!!.file_size?.get(
                0
            )
        ) {
            // file_size[0] is the minimum and file_size[1] the maximum. Both are integer-divided
            // by 1024, so "20480" gives 20 and "1000" gives 0. Empty strings are skipped because
            // toInt() would throw on them, and any other non-numeric text still throws.
            fileSizeMin = (spec?.photo_params!!.file_size?.get(0) ?: "0").toInt() / 1024
        }

        var fileSizeMax: Int? = null
        // Unlike the minimum, the non-null check and the empty check are split into two nested
        // ifs.
        if (spec?.photo_params!!.file_size?.get(1) != null) {
            if ("" != spec?.photo_params!!.file_size!![1]) {
                fileSizeMax = (spec?.photo_params!!.file_size?.get(1) ?: "0").toInt() / 1024

            }
        }
        // Null is passed for a bound that is absent or empty.
        mView.showFileSizeLimit(fileSizeMin, fileSizeMax)
    }

    override fun initAdapter(listView: ListView) {
        // adapter init
        adapter = SpecInfoAdapter(mView as Context, spec ?: return)
        listView.adapter = adapter

        mView.refreshList()
        adapter!!.notifyDataSetChanged()
    }

    override fun detector(bitmap: Bitmap?, type: Float, context: Context) {
        // There is no subscribeOn, so the map runs ImageProcessUtil.process on the calling thread,
        // and only the results are delivered on the main thread.
        Observable.just(bitmap)
            .map { ImageProcessUtil.process(bitmap!!, type) }
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : io.reactivex.Observer<Bitmap> {
                override fun onSubscribe(d: Disposable) {
                    mCompositeDisposable.add(d)
                }

                override fun onError(e: Throwable) {
                    mView.hideLoading()
                    ToastUtil.showError("制作图片失败")
                }

                override fun onComplete() {

                }

                override fun onNext(t: Bitmap) {
                    // The cache key is kept in fileName so that getUploadAddress can reload the
                    // same bitmap.
                    fileName = BitmapCache.save(t)!!

                    getUploadAddress(context)
                }
            })
    }

    private fun getUploadAddress(context: Context) {
        val uploadPic =
            context.resources.getString(R.string.camera_activity_line_to_deal)
        mView.showLoading(uploadPic)
        // The bitmap is reloaded from the cache and converted to bytes before upload. The result
        // comes back through uploadResult, not from this call.
        val bitmap = BitmapCache.load(fileName)
        val bytes = BitmapUtil.toBytes(bitmap)
        mModel.uploadPhoto(bytes)
    }

    @SuppressLint("SetTextI18n")
    override fun hideOrShowItem(view: TextView) {
        if (adapter!!.isExpanded) {
            adapter!!.collapse()
            // The collapsed label counts the rows hidden beyond the first five, so 12 items read
            // "查看其余 7项".
            view.text = "查看其余 ${adapter!!.totalCount - 5}项"
        } else {
            adapter!!.expand()
            view.text = "收起选项"
        }
        mView.refreshList()
    }

    override fun checkOrTakePic() {
        // clear() disposes the current members but, unlike dispose(), leaves the container usable
        // for later additions.
        mComposite.clear()
    }
}
