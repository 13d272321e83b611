/*
 * Serves order screens: each public method runs its work through launchUI or launchUIWithError
 * inherited from BaseViewModel, calls OrderRepository, and writes the outcome into one of the
 * LiveData fields the UI observes. Request bodies are built as JSON, with Gson from a request bean
 * or by hand with JsonObject, and sent as application/json. The two download methods use RxJava:
 * each URL is fetched and written to a file on the IO scheduler, and the overall result is
 * reported on the main thread through downSuccess. OrderVMFactory builds the view model around a
 * given repository.
 */
package com.cymezo.idPhotoVerify.viewmodel

import android.content.Context
import android.net.Uri

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

import com.google.gson.Gson
import com.google.gson.JsonObject
import com.cymezo.baselibrary.base.BaseViewModel
import com.cymezo.baselibrary.model.BaseCode
import com.cymezo.baselibrary.model.DelOptions
import com.cymezo.baselibrary.model.DownUrlBean
import com.cymezo.baselibrary.model.OrderInfoEleBean
import com.cymezo.baselibrary.model.OrderListInfoEleBean
import com.cymezo.baselibrary.model.PlatformRequestBean
import com.cymezo.baselibrary.model.RevisionBean
import com.cymezo.baselibrary.model.RevisionRequestBean
import com.cymezo.baselibrary.utils.Utils
import com.cymezo.baselibrary.utils.LoadingDialog
import com.cymezo.baselibrary.utils.LogHelper
import com.cymezo.idPhotoVerify.config.AppConfig
import com.cymezo.idPhotoVerify.respository.OrderRepository
import com.cymezo.idPhotoVerify.util.PreferenceCache

import io.reactivex.Observable
import io.reactivex.Observer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.RequestBody.Companion.toRequestBody

import org.koin.java.KoinJavaComponent

class OrderViewModel(
    private val orderRepository: OrderRepository
) : BaseViewModel() {
    /**
     * Each LiveData is created lazily on first access, so the UI and the methods below always
     * share the same instance.
     */
    val orderList by lazy { MutableLiveData<OrderListInfoEleBean>() }
    val sendSuccess by lazy { MutableLiveData<BaseCode>() }
    val delSuccess by lazy { MutableLiveData<Boolean>() }
    val downSuccess by lazy { MutableLiveData<Boolean>() }
    val printPlatform by lazy { MutableLiveData<Uri.Builder>() }
    val orderInfoEleBean by lazy { MutableLiveData<OrderInfoEleBean>() }
    val revisionBean by lazy { MutableLiveData<RevisionBean>() }
     /**
      * Resolved through Koin on first read; getOptions reuses these options when they are filled
      * instead of asking the repository.
      */
     private val delOptionsDi: DelOptions by KoinJavaComponent.inject(DelOptions::class.java)
    val delOptions by lazy { MutableLiveData<DelOptions>() }

    // Reuse the injected options when they are filled, otherwise load them
    fun getOptions() = launchUI {
        if (delOptionsDi.options.isNullOrEmpty()){
            delOptions.value = orderRepository.getOptions()
        }else delOptions.value = delOptionsDi
    }

    /**
     * Posts true to delSuccess only for code 200; any other code is logged with its error and
     * posts false.
     */
    fun delOrder(orderId: String, reasons: ArrayList<String>) = launchUIWithError({
            // Exceptions from the call are logged here and passed on to the error block.
            try {
                val result = orderRepository.delOrder(orderId, reasons)
                if (result.code != 200) {
                    LogHelper.error("${result.error}")
                }
                LogHelper.debug("sss:::" + Thread.currentThread().name)
                // A thrown exception skips this line, is logged and rethrown, and the error block
                // then posts false.
                delSuccess.value = result.code == 200
            } catch (e: Exception) {
                LogHelper.debug("ss::" + e)
                throw e
            }
        },{
            delSuccess.value = false
            LogHelper.error("删除异常")
        }
    )


    /**
     * Downloads every URL in order with a blocking execute() on the IO scheduler and writes each
     * body to a file named from the current milliseconds and orderId, for example
     * 1700000000000A12.jpg.
     */
    fun downPhoto(urlArray: ArrayList<String>, orderId: String,context: Context) =launchUIWithError({
        var success = false
        // subscribe returns before the IO work runs, so download and write failures arrive in
        // onError rather than in the error block below.
        Observable.fromIterable(urlArray)
            .map { it ->
                val body = orderRepository.downPhoto(it).execute()
                return@map Utils.writeToFile(body.body(), "${System.currentTimeMillis()}$orderId.jpg",context)  //此处为业务处理，并返回最终的字符串

            }
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : Observer<String> {
                override fun onSubscribe(d: Disposable) {}
                // Any exception in map ends the whole stream here, so later URLs are not
                // downloaded.
                override fun onError(e: Throwable) {
                    downSuccess.value = false
                    LogHelper.error("下载失败,请重试！")
                }
                override fun onComplete() {
                    downSuccess.value = success
                    LogHelper.info("onComplete")
                }
                override fun onNext(value: String) {
                    // Only the last item decides the result: with three URLs where the first two
                    // writes return "" and the third returns a path, success ends true.
                    success = value != ""
                    LogHelper.info("path: $value")
                }
            })

    },{
        downSuccess.value = false
        LogHelper.error("下载失败,请重试！")
    })

    /**
     * Same flow as downPhoto, but each file is named from its bean's name, so a name of front
     * gives front.jpg.
     */
    fun downPhotoRevision(urlArray: ArrayList<DownUrlBean>,context: Context) =launchUIWithError({
        var success = false
        Observable.fromIterable(urlArray)
            .map { urlBean ->
                val body = orderRepository.downPhoto(urlBean.url).execute()
                return@map Utils.writeToFile(body.body(), "${urlBean.name}.jpg",context)

            }
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : Observer<String> {
                override fun onSubscribe(d: Disposable) {}
                override fun onError(e: Throwable) {
                    downSuccess.value = false
                    LogHelper.error("下载失败,请重试！")
                }

                override fun onComplete() {
                    downSuccess.value = success
                    LogHelper.info("onComplete")
                }
                override fun onNext(value: String) {
                    // As in downPhoto, only the last written path decides downSuccess.
                    success = value != ""
                    LogHelper.info("path: $value")
                }
            })

    },{
        downSuccess.value = false
        LogHelper.error("下载失败,请重试！")
    })

    fun getOrderList() = launchUI{
        orderList.value = orderRepository.getOrder()
    }
    fun orderDetail(orderId: String)=launchUI{
         orderInfoEleBean.value = orderRepository.orderDetail(orderId)
    }

    /**
     * Sends the serial number, back number and is_fair flag as JSON and, on code 200, turns the
     * response into a print page address.
     */
    fun printPlatform(serialNumber: String, isOn: Boolean, backNumber: Int)= launchUI{
        val printPlatformBean = PlatformRequestBean().apply {
            serial_number = serialNumber
            back_number = backNumber
            is_fair = isOn
        }
        val data = Gson().toJson(printPlatformBean)
        val body = data.toRequestBody("application/json; charset=utf-8".toMediaTypeOrNull())
        val result = orderRepository.printPlatform(body)
        if (result.code == 200) {
            // The builder itself is posted, so the observer decides when to build the final Uri.
            val uriBuilder = Uri.parse("https://print-platform.example/ipd/").buildUpon()
            uriBuilder.appendQueryParameter("image_url", result.image_url)
            uriBuilder.appendQueryParameter("spec_name", result.spec_name)
            // unit_per_printing is converted to text because query parameters are strings.
            uriBuilder.appendQueryParameter("sheets_number", result.unit_per_printing.toString())
            // The token takes the form "Bearer <printPlatformId>:<userKey>".
            uriBuilder.appendQueryParameter("token", "Bearer ${PreferenceCache().printPlatformId}:${AppConfig.userKey}")
            // Both payment methods go in one comma-separated value.
            uriBuilder.appendQueryParameter("payment", "wechat,alipay")
            printPlatform.value = uriBuilder
        } else {
            // On failure the loading dialog is dismissed here and nothing is posted to
            // printPlatform.
            LoadingDialog.instance.dismiss()
            LogHelper.error("上传图片失败 请稍后重试~~~")
        }
    }
    /**
     * Sends a RevisionRequestBean with its default field values and posts the full response,
     * whatever its code, to revisionBean.
     */
    fun revision(orderId:String)= launchUI{
        val revisionRequestBean= RevisionRequestBean()
        val data  = Gson().toJson(revisionRequestBean)
        val body = data.toRequestBody("application/json; charset=utf-8".toMediaTypeOrNull())
        val result = orderRepository.revision(orderId,body)
        LogHelper.debug("ssssss=="+result.code)
        revisionBean.value = result
        LogHelper.debug("ssssss=-----"+result.code)
    }
    fun revision(orderId:String,fileSize:List<Int>,customText:String, fileName:String)= launchUI{
        var newName = fileName
        // Every ".jpg" in the name is removed and then spaces are trimmed: "photo.jpg " becomes
        // "photo" and "a.jpg.jpg" becomes "a"; an empty name is sent unchanged.
        if (fileName.length>0){
          newName =  fileName.replace(".jpg","").trim().toString()
        }
        val revisionRequestBean= RevisionRequestBean().apply{
            file_size= fileSize
            this.custom_text= customText
            this.file_name= newName
        }
        val data  = Gson().toJson(revisionRequestBean)
        val body = data.toRequestBody("application/json; charset=utf-8".toMediaTypeOrNull())
        val result = orderRepository.revision(orderId,body)
        LogHelper.debug("ssssss=="+result.code)
        // The response is posted regardless of its code; the observer must check it.
        revisionBean.value = result
        LogHelper.debug("ssssss=-----"+result.code)
    }

    /**
     * is_print is always false; the repository's response is posted to sendSuccess unchanged.
     */
    fun sendEmail(orderId: String,mail: String,mailName: String, fileName:String, content: String) = launchUI{
        val body =  JsonObject().apply {
             addProperty("is_print", false)
             addProperty("user_email", mail)
            addProperty("filename", fileName)
            // custom_data is added when either field has text, and then both keys are sent:
            // mailName "" with content "hi" gives {"title":"","content":"hi"}.
            if (mailName.isNotEmpty() || content.isNotEmpty()) {
                val customData = JsonObject().apply {
                    addProperty("title", mailName)
                    addProperty("content", content)
                }
                add("custom_data", customData)
            }
        }
        val  requestBody= body.toString().toRequestBody("application/json; charset=utf-8".toMediaTypeOrNull())
        sendSuccess.value = orderRepository.email(orderId, requestBody)
    }

    /**
     * Same body as sendEmail without filename and with is_revise set to true.
     */
    fun sendEmailRevision(orderId: String,mail: String,mailName: String, content: String) = launchUI{
        val body =  JsonObject().apply {
            addProperty("is_print", false)
            addProperty("user_email", mail)
            addProperty("is_revise", true)
            if (mailName.isNotEmpty() || content.isNotEmpty()) {
                val customData = JsonObject().apply {
                    addProperty("title", mailName)
                    addProperty("content", content)
                }
                add("custom_data", customData)
            }
        }
        val  requestBody= body.toString().toRequestBody("application/json; charset=utf-8".toMediaTypeOrNull())
        sendSuccess.value = orderRepository.email(orderId, requestBody)
    }

    class OrderVMFactory(
        private val orderRepository: OrderRepository
    ) : ViewModelProvider.NewInstanceFactory() {
        /**
         * Returns a new OrderViewModel with the given repository for every request, ignoring
         * modelClass, so the cast to T is unchecked.
         */
        @Suppress("UNCHECKED_CAST")
        override fun <T : ViewModel?> create(modelClass: Class<T>): T {
            return OrderViewModel(orderRepository) as T
        }
    }
}
