/*
 * Counts groups: the nested factory builds this view model around a repository, which is asked for
 * two group lists at once, and their combined size is published as observable data.
 */
package com.cymezo.idPhotoVerify.viewmodel

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.cymezo.baselibrary.base.BaseViewModel
import com.cymezo.idPhotoVerify.respository.GroupNumberRepository
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.async

class GroupNumberViewModel(private val groupNumberRepository: GroupNumberRepository) : BaseViewModel() {
    val size: MutableLiveData<Int> by lazy {
        MutableLiveData<Int>()
    }


    /** Sums the sizes of the own and the joined group lists into [size]. */
    fun getCount() = launch {
        // Both requests start before either is awaited, so they run concurrently.
        val groupListDeferred = GlobalScope.async { groupNumberRepository.getGroupListNumber() }
        val joinGroupListDeferred = GlobalScope.async { groupNumberRepository.getJoinGroupListNumber() }
        // A null result from either call throws here instead of posting a count.
        size.value = groupListDeferred.await().result!!.size + joinGroupListDeferred.await().result!!.size
    }

    @Suppress("UNCHECKED_CAST")
    class GroupNumberVMFactory(private val groupNumberRepository: GroupNumberRepository) : ViewModelProvider.NewInstanceFactory() {
        override fun <T : ViewModel> create(modelClass: Class<T>): T {
            // Ignores modelClass, so the cast holds only when a GroupNumberViewModel is requested.
            return GroupNumberViewModel(groupNumberRepository) as T
        }
    }
}
