package com.cymezo.idPhotoVerify.viewmodel

import androidx.lifecycle.MutableLiveData

/**
 * Each call yields a separate holder; observers receive nothing until a value is set.
 */
internal object AlbumEventInitializer: kotlin.jvm.functions.Function0<androidx.lifecycle.MutableLiveData<kotlin.String?>> {
  override fun invoke(): MutableLiveData<kotlin.String?> = MutableLiveData<String?>()
}
