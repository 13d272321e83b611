/*
 * Declares Koin modules that each register one model class as a singleton, then gathers them into
 * a single list so they can be loaded together. Any consumer that injects one of these models
 * shares a single instance, so changes one makes are seen by all others.
 */
@file:JvmName("AppModelKt")

package com.cymezo.idPhotoVerify.di

import com.cymezo.baselibrary.model.BgBitmap
import com.cymezo.baselibrary.model.CouponBean
import com.cymezo.baselibrary.model.CropBitmap
import com.cymezo.baselibrary.model.DelOptions
import com.cymezo.baselibrary.model.Discount
import com.cymezo.baselibrary.model.ProductResponse
import com.cymezo.baselibrary.model.TaskIdRequest
import com.cymezo.baselibrary.model.UserInfoBean
import org.koin.dsl.module

/**
 * A `single` builds its instance lazily, on first request, and then reuses it for the container's
 * lifetime.
 */
val discount = module {
    single { Discount() }
}

val userInfo = module {
    single { UserInfoBean() }
}

val couponBean = module {
    single { CouponBean() }
}

val bgBitmap = module {
    single { BgBitmap() }
}
val productResponseModel = module {
    single { ProductResponse() }
}
val taskIdRequestModel = module {
    single { TaskIdRequest() }
}
val delOptions = module {
    single { DelOptions() }
}
val cropBitmap = module {
    single { CropBitmap() }
}

/**
 * A module defined above is only available once it is included in this list.
 */
val appModule = listOf(
    discount,
    userInfo,
    couponBean,
    bgBitmap,
    productResponseModel,
    taskIdRequestModel,
    delOptions,
    cropBitmap
)
