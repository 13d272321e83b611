/*
 * Fetches articles and information from the repository inside the base class's launch blocks and
 * publishes each result to a LiveData field; the nested factory supplies the repository.
 */
package com.cymezo.idPhotoVerify.viewmodel

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.cymezo.baselibrary.base.BaseViewModel
import com.cymezo.baselibrary.model.AdverBean
import com.cymezo.baselibrary.model.Information
import com.cymezo.idPhotoVerify.respository.NewsRepository
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.async

class NewsViewModel(private val newsRepository: NewsRepository) : BaseViewModel() {

    /**
     * Each LiveData is created on first access, so observers and setters share one instance.
     */
    val adverBean by lazy { MutableLiveData<AdverBean>() }

    val information by lazy { MutableLiveData<Information>() }

    val size by lazy { MutableLiveData<Int>() }


    fun getArticles() = launch {
        adverBean.value = newsRepository.articles()
    }

    // Publishes the number of feedbacks plus the number of articles.
    fun getCount() = launch {

        // Both requests start before either is awaited, so they run at the same time.
        val informationDeferred = GlobalScope.async { newsRepository.informations() }
        val adverBeanDeferred = GlobalScope.async { newsRepository.articles() }
        // A null article result throws here, and size is then not set.
        size.value = informationDeferred.await().feedbacks.size + adverBeanDeferred.await().result!!.size
    }

    fun getInformations() = launch {

        information.value = newsRepository.informations()
    }


    class NewsVMFactory(private val newsRepository: NewsRepository) : ViewModelProvider.NewInstanceFactory() {
        /**
         * Ignores modelClass and returns a NewsViewModel for any requested class.
         */
        override fun <T : ViewModel?> create(modelClass: Class<T>): T {
            return NewsViewModel(newsRepository) as T
        }
    }
}
