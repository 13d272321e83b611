/*
 * Returns a new camera view model factory from ViewModelFactories on each call.
 */
package com.cymezo.idPhotoVerify.factory

import com.cymezo.idPhotoVerify.ViewModelFactories

object ViewModelFactory {
    fun getInstance() = ViewModelFactories.cameraViewModelFactory()
}
