/*
 * Each invocation of this factory object creates a new, empty nullable-String MutableLiveData.
 */
package com.cymezo.idPhotoVerify.viewmodel

import androidx.lifecycle.MutableLiveData

internal object AlbumEventInitializer: () -> MutableLiveData<String?> {
  override fun invoke(): MutableLiveData<String?> = MutableLiveData<String?>()
}
