/*
 * Wraps one photo request body so that invoking it suspends on the fetcher's view-model repository
 * goMakePhoto call and returns its TaskIdResponse.
 */
package com.cymezo.idPhotoVerify.viewmodel

import com.cymezo.baselibrary.model.TaskIdResponse
import okhttp3.RequestBody

internal class BeautyMakePhotoLambda (private val photoRequest: RequestBody, private val fetcher: BeautyResponseFetcher) {
    suspend operator fun invoke(): TaskIdResponse {
        return fetcher.viewModel.repository.goMakePhoto(photoRequest)
    }
}
