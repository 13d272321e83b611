/*
 * Wraps the organization endpoints of the API service as suspend calls, each running on
 * Dispatchers.IO through awaitResponse. Public methods forward to private ones that switch
 * dispatchers, and callers share one instance from getInstance.
 */
package com.cymezo.groupphoto.repository

import com.cymezo.baselibrary.base.BaseRepository
import com.cymezo.baselibrary.model.BaseCode
import com.cymezo.baselibrary.model.GroupListBean
import com.cymezo.baselibrary.model.IOSMsgBean
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import okhttp3.RequestBody

class GroupListRP : BaseRepository() {

    /**
     * Switching to Dispatchers.IO lets a main-thread caller suspend rather than block during the
     * network call.
     */
    private suspend fun requestCreateGroupList(): GroupListBean = withContext(Dispatchers.IO) {
        awaitResponse(getApiService().getOrganizations())
    }

    private suspend fun requestJoinGroupList() : GroupListBean = withContext(Dispatchers.IO) {
        awaitResponse(getApiService().getGroupMembers())
    }

    private suspend fun joinGroup(share: String) : GroupListBean = withContext(Dispatchers.IO) {
        awaitResponse(getApiService().getGroupByShareCode(share))
    }

    private suspend fun requestSendEmail(
        ownerCode: String,
        requestBody: RequestBody
    ) : BaseCode = withContext(Dispatchers.IO){
        awaitResponse(getApiService().bindOrganizationEmail(ownerCode, requestBody))
    }

    private suspend fun findGroup(owner: String) : BaseCode = withContext(Dispatchers.IO){
        awaitResponse(getApiService().changeOrganizationOwner(owner))
    }

    /**
     * Unlike the other public methods, this one switches dispatchers itself instead of forwarding.
     */
    suspend fun getIOSMsg() : IOSMsgBean = withContext(Dispatchers.IO){
        awaitResponse(getApiService().getOrganizationMessage())
    }

    suspend fun getCreateGroupList() : GroupListBean {
        return requestCreateGroupList()
    }
    suspend fun getJoinGroupList() : GroupListBean {
        return requestJoinGroupList()
    }

    suspend fun getJoinGroup(share: String) : GroupListBean{
        return joinGroup(share)
    }

    suspend fun sendEmail(ownerCode: String, requestBody: RequestBody) : BaseCode {
        return requestSendEmail(ownerCode, requestBody)
    }

    suspend fun getFindGroup(owner: String) : BaseCode{
        return findGroup(owner)
    }

    companion object {
        /**
         * Created lazily on the first getInstance call and reused afterwards.
         */
        private var instance: GroupListRP? = null
        fun getInstance(): GroupListRP {
            // The outer check skips locking once created; the re-check under the lock stops two
            // threads that both saw null from each creating one.
            if (instance == null) {
                synchronized(GroupListRP::class.java) {
                    if (instance == null) {
                        instance = GroupListRP()
                    }
                }
            }
            // Non-null here, because the branch above assigns it whenever it was null.
            return instance!!
        }
    }

}
