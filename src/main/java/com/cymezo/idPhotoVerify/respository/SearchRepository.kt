/*
 * Fetches search data (popular specs, keyword-matched specs and keyword-matched spec groups) from
 * the API service provided by BaseRepository. Each request is passed to executeCall inside
 * withContext(Dispatchers.IO), so callers can suspend without blocking their own thread. One
 * shared instance is created lazily through getInstance.
 */
package com.cymezo.idPhotoVerify.respository

import com.cymezo.baselibrary.base.BaseRepository
import com.cymezo.baselibrary.model.HotSpecsBean
import com.cymezo.baselibrary.model.SearchGroupBean
import com.cymezo.baselibrary.model.SearchSpecKeyBean
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class SearchRepository : BaseRepository() {

    companion object {
        private lateinit var instance: SearchRepository

        fun getInstance(): SearchRepository {
            // The check outside the lock lets later calls skip synchronization, and the check
            // repeated inside stops two racing threads from each creating an instance.
            if (!::instance.isInitialized) {
                synchronized(SearchRepository::class.java) {
                    if (!::instance.isInitialized) {
                        SearchRepository.instance = SearchRepository()
                    }
                }
            }
            return SearchRepository.instance
        }
    }

    suspend fun getHotSpecs(): HotSpecsBean {
        return requestHotSpecs()

    }

    suspend fun getSpecs(keyWord: String): SearchSpecKeyBean {
        return requestSpecs(keyWord)

    }

    suspend fun getSpecGroup(keyWord: String): SearchGroupBean = withContext(Dispatchers.IO) {
        executeCall(getApiService().searchSpecGroup(keyWord))
    }


    /**
     * The return type is inferred from executeCall, and getHotSpecs narrows it to HotSpecsBean.
     */
    private suspend fun requestHotSpecs() = withContext(Dispatchers.IO) {
        executeCall(getApiService().getHotSpecs())
    }

    private suspend fun requestSpecs(keyWord: String) = withContext(Dispatchers.IO) {
        executeCall(getApiService().searchSpecByKeyword(keyWord))
    }

}
