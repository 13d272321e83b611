/*
 * Gives callers suspend functions for closing, deleting, opening and reading a group, and for
 * binding an email to it. Each public function hands off to a private one that switches to
 * Dispatchers.IO and returns what awaitResponse yields for the matching apiService call. A single
 * shared instance is reached through getInstance.
 */
package com.cymezo.groupphoto.repository

import com.cymezo.baselibrary.base.BaseRepository
import com.cymezo.baselibrary.model.BaseCode
import com.cymezo.baselibrary.model.GroupDetailResultBean
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import okhttp3.RequestBody

class GroupDetailRP : BaseRepository() {
    companion object {
        private lateinit var instance: GroupDetailRP

        /**
         * The outer check skips the lock once the instance exists, and the inner check stops two
         * threads that both passed the outer check from each creating one.
         */
        fun getInstance(): GroupDetailRP {
            if (!this::instance.isInitialized) {
                synchronized(GroupDetailRP::class.java) {
                    if (!this::instance.isInitialized) {
                        instance = GroupDetailRP()
                    }
                }
            }
            return instance
        }
    }

    suspend fun closeGroup(ownerCode: String) = requestCloseGroup(ownerCode)

    suspend fun deleteGroup(ownerCode: String) = requestDeleteGroup(ownerCode)

    suspend fun detailGroup(ownerCode: String) = requestDetailGroup(ownerCode)

    /**
     * Looks a group up by share code rather than owner code, yet returns the same
     * GroupDetailResultBean type as detailGroup.
     */
    suspend fun detailJoinGroup(shareCode: String) = requestDetailJoinGroup(shareCode)

    suspend fun openGroup(ownerCode: String) = requestOpenGroup(ownerCode)

    suspend fun sendEmail(ownerCode: String, requestBody: RequestBody) =
        requestSendEmail(ownerCode, requestBody)

    private suspend fun requestCloseGroup(
        ownerCode: String
    ): BaseCode = withContext(Dispatchers.IO) {
        // withContext moves the call onto the IO dispatcher and returns the awaited result as this
        // function's value.
        awaitResponse(apiService.closeOrganization(ownerCode))
    }

    private suspend fun requestDeleteGroup(
        ownerCode: String
    ): BaseCode = withContext(Dispatchers.IO) {
        awaitResponse(apiService.deleteOrganization(ownerCode))
    }

    private suspend fun requestDetailGroup(
        ownerCode: String
    ): GroupDetailResultBean = withContext(Dispatchers.IO) {
        awaitResponse(apiService.getOrganizationDetail(ownerCode))
    }

    private suspend fun requestDetailJoinGroup(
        shareCode: String
    ): GroupDetailResultBean = withContext(Dispatchers.IO) {
        awaitResponse(apiService.getGroupDetail(shareCode))
    }

    private suspend fun requestOpenGroup(
        ownerCode: String
    ): BaseCode = withContext(Dispatchers.IO) {
        awaitResponse(apiService.openOrganization(ownerCode))
    }

    private suspend fun requestSendEmail(
        ownerCode: String,
        requestBody: RequestBody
    ): BaseCode = withContext(Dispatchers.IO) {
        // The request body goes to the API call unchanged.
        awaitResponse(apiService.bindOrganizationEmail(ownerCode, requestBody))
    }
}
