/*
 * Loads advertisement articles and feedback information from the API service, each request run on
 * Dispatchers.IO and passed through executeCall. One shared instance is made on the first
 * getInstance call, with a class-level lock guarding its creation.
 */
package com.cymezo.idPhotoVerify.respository

import com.cymezo.baselibrary.base.BaseRepository
import com.cymezo.baselibrary.model.AdverBean
import com.cymezo.baselibrary.model.Information
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class NewsRepository : BaseRepository() {
    companion object {
        private var instance: NewsRepository? = null
        fun getInstance(): NewsRepository {
            if (instance == null) {
                synchronized(NewsRepository::class.java) {
                    if (instance == null) {
                        instance = NewsRepository()
                    }
                }
            }
            return instance!!
        }
    }

    /**
     * Fixed argument "articles" goes to getAdvertisement; the whole request runs on Dispatchers.IO.
     */
    suspend  fun articles(): AdverBean = withContext(Dispatchers.IO) {
        executeCall(getApiService().getAdvertisement("articles"))
    }

    /**
     * Unlike articles, getFeedbackInfo takes no argument, and its result comes back as
     * Information.
     */
    suspend  fun informations(): Information = withContext(Dispatchers.IO) {
       executeCall(getApiService().getFeedbackInfo())
    }

}
