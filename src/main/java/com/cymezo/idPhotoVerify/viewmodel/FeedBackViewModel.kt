/*
 * Exposes feedback submission and option loading to the UI through LiveData. Each call starts a
 * Job through launch, asks FeedBackRepository for the result and sets it on baseCode or delOptions
 * for observers. The nested factory builds the view model with its repository.
 */
package com.cymezo.idPhotoVerify.viewmodel

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

import com.cymezo.baselibrary.base.BaseViewModel
import com.cymezo.baselibrary.model.BaseCode
import com.cymezo.baselibrary.model.DelOptions
import com.cymezo.idPhotoVerify.respository.FeedBackRepository

import kotlinx.coroutines.Job

import org.koin.java.KoinJavaComponent

class FeedBackViewModel(private val feedBackRepository: FeedBackRepository) : BaseViewModel() {

    val baseCode: MutableLiveData<BaseCode> by lazy { MutableLiveData<BaseCode>() }

    /**
     * Resolved from Koin on first access, so getOptions is the first place it is read.
     */
    private val delOptionsDi: DelOptions by KoinJavaComponent.inject(DelOptions::class.java)

    val delOptions: MutableLiveData<DelOptions> by lazy { MutableLiveData<DelOptions>() }

    fun feedBack(
        content: String,
        contactInformation: String,
        feedType: Int,
        mImages: List<String>,
        orderId: String,
        codes: List<String>
    ): Job = launch {
            // Both lists are copied with toMutableList before reaching the repository; the
            // returned code replaces baseCode's value.
            baseCode.value = feedBackRepository.feedBack(content, contactInformation, feedType, mImages.toMutableList(), orderId, codes.toMutableList())
        }

    // Reuses the injected options when they are already filled, otherwise loads them from the repository
    fun getOptions(): Job = launch {
        // Null options and an empty list both fall through to the repository fetch.
        if (delOptionsDi.options?.isNotEmpty() == true) {
            delOptions.value = delOptionsDi
        } else {
            delOptions.value = feedBackRepository.getOptions()
        }
    }


    class FeedBackVMFactory(
        private val feedBackRepository: FeedBackRepository
    ) : ViewModelProvider.NewInstanceFactory(){
        override fun <T : ViewModel?> create(modelClass: Class<T>): T {
            // Ignores modelClass and builds a FeedBackViewModel, cast to T.
            return FeedBackViewModel(feedBackRepository) as T
        }
    }

}
