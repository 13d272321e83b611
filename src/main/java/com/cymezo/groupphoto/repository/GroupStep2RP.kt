/*
 * Wraps the group-photo creation calls on apiService as suspend functions: checking a name,
 * searching specs by keyword, fetching hot specs and creating the group. Each public method hands
 * off to a private one that moves to the IO dispatcher and waits on the call through awaitCall, so
 * callers may call from the main thread.
 */
package com.cymezo.groupphoto.repository

import com.cymezo.baselibrary.base.BaseRepository
import com.cymezo.baselibrary.model.BaseCode
import com.cymezo.baselibrary.model.GroupCreateResultBean
import com.cymezo.baselibrary.model.SearchSpecKeyBean
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import okhttp3.RequestBody

class GroupStep2RP : BaseRepository() {
    companion object {
        private lateinit var instance: GroupStep2RP

        fun getInstance(): GroupStep2RP {
            // The outer check skips the lock once the instance exists; the inner check stops two
            // threads that both passed the outer check from building two instances.
            if (!::instance.isInitialized) {
                synchronized(GroupStep2RP::class.java) {
                    if (!::instance.isInitialized) {
                        instance = GroupStep2RP()
                    }
                }
            }
            return instance
        }
    }

    /**
     * The public wrapper fixes the result type as BaseCode for callers.
     */
    suspend fun getCheckGroupName(name: String): BaseCode = checkGroupName(name)

    /**
     * 检查合影名称
     */
    private suspend fun checkGroupName(name: String) = withContext(Dispatchers.IO) {
        awaitCall(apiService.checkOrganizationName(name))
    }

    suspend fun getSpecs(keyWord: String): SearchSpecKeyBean = requestSpecs(keyWord)

    private suspend fun requestSpecs(keyWord: String) = withContext(Dispatchers.IO) {
        awaitCall(apiService.searchSpecByKeyword(keyWord))
    }

    suspend fun getHotSpecs(): SearchSpecKeyBean = requestHotSpecs()

    private suspend fun requestHotSpecs() = withContext(Dispatchers.IO) {
        awaitCall(apiService.getHotSpecsApp())
    }

    suspend fun createGroup(requestBody: RequestBody): GroupCreateResultBean = requestCreateGroup(requestBody)

    /**
     * The caller builds the whole request body; it is passed on unchanged.
     */
    private suspend fun requestCreateGroup(requestBody: RequestBody) = withContext(Dispatchers.IO) {
        awaitCall(apiService.createOrganization(requestBody))
    }
}
