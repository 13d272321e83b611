/*
 * Runs three separate searches through SearchRepository and exposes each result as its own
 * LiveData: specs matching keywords, spec groups matching keywords, and hot specs. Each request
 * method writes its repository result inside launch, so a repeated call replaces the earlier value
 * and observers see only the latest one. The nested factory supplies the repository at
 * construction.
 */
package com.cymezo.idPhotoVerify.viewmodel

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.cymezo.baselibrary.base.BaseViewModel
import com.cymezo.baselibrary.model.HotSpecsBean
import com.cymezo.baselibrary.model.SearchGroupBean
import com.cymezo.baselibrary.model.SearchSpecKeyBean
import com.cymezo.idPhotoVerify.respository.SearchRepository

class SearchViewModel(private val searchRepository: SearchRepository) : BaseViewModel() {

    val specs: MutableLiveData<SearchSpecKeyBean> by lazy {
        MutableLiveData<SearchSpecKeyBean>()
    }

    fun requestSpecs(keyWords: String) = launch {
        // Assigning value, unlike postValue, is allowed only on the main thread, so launch must
        // run this block there; the same holds for the other request methods.
        specs.value = searchRepository.getSpecs(keyWords)
    }

    val specGroup: MutableLiveData<SearchGroupBean> by lazy {
        MutableLiveData<SearchGroupBean>()
    }

    fun requestSpecGroup(keyWords: String) = launch {
        specGroup.value = searchRepository.getSpecGroup(keyWords)
    }

    val hotSpec: MutableLiveData<HotSpecsBean> by lazy {
        MutableLiveData<HotSpecsBean>()
    }

    fun getHotSpec() = launch {
        hotSpec.value = searchRepository.getHotSpecs()
    }

    val cacheSpec: MutableLiveData<List<String>> by lazy {
        MutableLiveData<List<String>>()
    }

    class SearchViewModelFactory(private val searchRepository: SearchRepository) : ViewModelProvider.NewInstanceFactory() {
        /**
         * As with the print factory, modelClass is ignored and a SearchViewModel is always
         * returned.
         */
        override fun <T : ViewModel> create(modelClass: Class<T>): T {
            @Suppress("UNCHECKED_CAST")
            return SearchViewModel(searchRepository) as T
        }

    }
}
