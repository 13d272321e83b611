/*
 * Requests print platform details from PrintRepository and hands them to observers: platform
 * passes the request body to the repository inside launch and stores the result in printPlatform.
 * The nested factory supplies the repository when the ViewModel is built.
 */
package com.cymezo.idPhotoVerify.viewmodel

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.cymezo.baselibrary.base.BaseViewModel
import com.cymezo.baselibrary.model.PlatformBean
import com.cymezo.idPhotoVerify.respository.PrintRepository
import okhttp3.RequestBody

class PrintViewModel(private val printRepository: PrintRepository) : BaseViewModel() {
    val printPlatform: MutableLiveData<PlatformBean> by lazy {
        MutableLiveData<PlatformBean>()
    }

    fun platform(requestBody: RequestBody) = launch {
        printPlatform.value = printRepository.printPlatform(requestBody)
    }

    class PrintVMFactory(private val printRepository: PrintRepository) : ViewModelProvider.NewInstanceFactory() {
        /**
         * modelClass is ignored and a PrintViewModel is always built, so request only that class
         * from this factory or the unchecked cast fails at the caller.
         */
        override fun <T : ViewModel> create(modelClass: Class<T>): T {
            @Suppress("UNCHECKED_CAST")
            return PrintViewModel(printRepository) as T
        }

    }
}
