/*
 * Hands out ViewModelProvider factories, each building one screen's view model on the repository
 * returned by that repository's getInstance(). Every read of a factory property and every call of
 * a factory function makes a new factory object. The view model itself is built only when
 * ViewModelProvider asks that factory for it.
 */
package com.cymezo.idPhotoVerify

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.cymezo.idPhotoVerify.respository.CameraRepository
import com.cymezo.idPhotoVerify.respository.CutoutRepository
import com.cymezo.idPhotoVerify.respository.MainRepository
import com.cymezo.idPhotoVerify.respository.NewsRepository
import com.cymezo.idPhotoVerify.respository.PayRepository
import com.cymezo.idPhotoVerify.respository.SubscribeRepository
import com.cymezo.idPhotoVerify.viewmodel.CameraViewModel
import com.cymezo.idPhotoVerify.viewmodel.CutoutViewModel
import com.cymezo.idPhotoVerify.viewmodel.MainViewModel
import com.cymezo.idPhotoVerify.viewmodel.NewsViewModel
import com.cymezo.idPhotoVerify.viewmodel.PayViewModel
import com.cymezo.idPhotoVerify.viewmodel.SubscribeViewModel

/**
 * 各页面ViewModel的工厂, each view model built on its repository
 */
object ViewModelFactories {
    /**
     * Returns this object itself; the JvmName gives Java callers a getter named instanceValue.
     */
    val instance @JvmName("instanceValue") get() = this

    /**
     * Builds whatever its creator lambda returns, whatever class is asked for, so a factory must
     * only be used to get the view model type its lambda makes.
     */
    private class Factory(private val creator: () -> ViewModel) : ViewModelProvider.NewInstanceFactory() {
        @Suppress("UNCHECKED_CAST")
        override fun <T : ViewModel> create(modelClass: Class<T>): T = creator() as T
    }

    val mainViewModelFactory: ViewModelProvider.Factory get() = Factory { MainViewModel(MainRepository.getInstance()) }
    val payViewModelFactory: ViewModelProvider.Factory get() = PayViewModel.PayVMFactory(PayRepository.getInstance())

    /**
     * Same factory as the payViewModelFactory property, for callers that use a function call.
     */
    fun payViewModelFactory() = payViewModelFactory
    fun cameraViewModelFactory(): ViewModelProvider.Factory = Factory { CameraViewModel(CameraRepository.getInstance()) }
    fun cutoutViewModelFactory(): ViewModelProvider.Factory = Factory { CutoutViewModel(CutoutRepository.getInstance()) }
    fun newsViewModelFactory() = NewsViewModel.NewsVMFactory(NewsRepository.getInstance())
    fun subscribeViewModelFactory() = SubscribeViewModel.SubscribeVMFactory(SubscribeRepository.getInstance())
}
