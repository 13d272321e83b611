/*
 * Collects user feedback and device details into a request bean, turns it into a JSON body with
 * Gson, and posts it through the inherited apiService on the IO dispatcher. The option list is
 * fetched the same way. Callers reach the shared instance through getInstance and call the suspend
 * methods from a coroutine.
 */
package com.cymezo.idPhotoVerify.respository

import android.os.Build
import com.google.gson.Gson
import com.cymezo.baselibrary.base.BaseRepository
import com.cymezo.baselibrary.model.BaseCode
import com.cymezo.baselibrary.model.DelOptions
import com.cymezo.baselibrary.model.FeedbackRequestBean
import com.cymezo.baselibrary.utils.FileBytesReader
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.RequestBody
import okhttp3.RequestBody.Companion.toRequestBody

class FeedBackRepository : BaseRepository() {
    companion object {

        /**
         * Stays null until the first getInstance call creates it.
         */
        private var instance: FeedBackRepository? = null

        fun getInstance(): FeedBackRepository {
            if (instance == null) {
                synchronized(FeedBackRepository::class.java) {
                    // The second check inside the lock stops two threads that both passed the
                    // first check from each building an instance.
                    if (instance == null) {
                        instance = FeedBackRepository()
                    }
                }
            }
            return instance!!
        }
    }
    //意见反馈
    suspend fun feedBack(
        content: String,
        contactInformation: String,
        feed_type: Int,
        mData: MutableList<String>,
        orderId: String,
        codes: MutableList<String>
    ): BaseCode {
        val bean = FeedbackRequestBean()
        bean.content = content
        bean.feed_type = feed_type
        bean.device_model = Build.MODEL
        bean.system_version = Build.VERSION.RELEASE
        bean.order_id = orderId
        bean.feedback_code = codes
        // An empty contact leaves user_contact at the bean's default.
        if (contactInformation != "") {
            bean.user_contact = contactInformation
        }

        // the first entry is skipped; every other path is scaled before upload
        if (mData.size > 1) {
            val list = mutableListOf<String?>()
            mData.forEach {
                // indexOf finds the first match, so a later path equal to the first is also
                // skipped: ["a","b","a"] yields only scaled "b".
                if (mData.indexOf(it) != 0) {
                    val uri = FileBytesReader.Scaler.scale(it)
                    // A null scale result becomes "".
                    list.add(uri ?: "")
                }
            }
            // With one or no entries, images is left unset.
            bean.images = list
        }


        val json = Gson().toJson(bean)
        val body: RequestBody = json.toRequestBody("application/json; charset=utf-8".toMediaType())
        return requestFeedBack(body)
    }

    //请求反馈选项
    suspend fun getOptions(): DelOptions {
        return withContext(Dispatchers.IO) {
            awaitResponse(apiService.getDeleteOrderOptions())
        }
    }

    private suspend fun requestFeedBack(requestBody: RequestBody): BaseCode {
        // Running the call and its await on IO keeps the caller's thread free.
        return withContext(Dispatchers.IO) {
            awaitResponse(apiService.submitFeedback(requestBody))
        }
    }
}
