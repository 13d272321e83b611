/*
 * Fetches two group lists from the API service, each as a GroupListBean. Each public suspend
 * method hands off to a private one that switches to Dispatchers.IO and passes the service call to
 * executeCall, while getInstance supplies the one shared instance.
 */
package com.cymezo.idPhotoVerify.respository

import com.cymezo.baselibrary.base.BaseRepository
import com.cymezo.baselibrary.model.GroupListBean
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class GroupNumberRepository : BaseRepository() {

    companion object {
        private var instance: GroupNumberRepository? = null
        fun getInstance(): GroupNumberRepository {
            // The outer check skips the lock once the instance exists, and the inner check under
            // the lock stops two threads that both saw null from each creating one.
            if (instance == null) {
                synchronized(GroupNumberRepository::class.java) {
                    if (instance == null) {
                        instance = GroupNumberRepository()
                    }
                }
            }
            return instance!!
        }
    }

    suspend fun getGroupListNumber(): GroupListBean {
        return requestGroupListNumber()
    }
    private suspend fun requestGroupListNumber(): GroupListBean {
        return withContext(Dispatchers.IO) {
            executeCall(getApiService().getOrganizations())
        }
    }
    /**
     * Same path as getGroupListNumber, but the request made is getGroupMembers rather than
     * getOrganizations.
     */
    suspend fun getJoinGroupListNumber(): GroupListBean {
        return requestJoinGroupListNumber()
    }
    private suspend fun requestJoinGroupListNumber(): GroupListBean {
        return withContext(Dispatchers.IO) {
            executeCall(getApiService().getGroupMembers())
        }
    }


}
