/*
 * Offers shared helpers for colors, drawables, unit conversion and JSON request bodies. A single
 * Gson instance and one JSON media type are shared by the JSON helpers, so callers build bodies
 * without creating their own serializers.
 */
package com.cymezo.idPhotoVerify.util

import android.content.Context
import android.content.res.Resources
import android.util.TypedValue
import android.view.View
import androidx.annotation.ColorRes
import androidx.annotation.DrawableRes
import androidx.core.content.ContextCompat
import com.google.gson.Gson
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.RequestBody
import okhttp3.RequestBody.Companion.toRequestBody
import org.json.JSONObject

fun getGson() = gson

fun getJsonMediaType() = jsonMediaType

private val gson = Gson()

private val jsonMediaType = "application/json; charset=utf-8".toMediaTypeOrNull()

fun Context.getCompatColor(@ColorRes id: Int): Int = ContextCompat.getColor(this, id)

fun View.getCompatColor(@ColorRes id: Int): Int = this.context.getCompatColor(id)

fun Context.getCompatDrawable(@DrawableRes id: Int) = ContextCompat.getDrawable(this, id)

fun View.getCompatDrawable(@DrawableRes id: Int) = this.context.getCompatDrawable(id)

fun dpToPx(dp: Float): Float {
    val metrics = Resources.getSystem().displayMetrics
    return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, metrics)
}

fun spToPx(sp: Float): Float {
    val metrics = Resources.getSystem().displayMetrics
    return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, sp, metrics)
}

/**
 * Builds a map from the pairs, where a repeated key keeps its last value, and serializes it with
 * Gson.
 */
fun buildJsonRequestBody(vararg pair: Pair<String, Any>): RequestBody {
    val data: Map<String, Any> = mapOf(*pair)
    return data.toRequestJson()
}

/**
 * A JSONObject is written through its own toString; any other value goes through the shared Gson.
 */
fun Any.toRequestJson(): RequestBody {
    val str = if (this is JSONObject) {
        this.toString()
    } else {
        gson.toJson(this)
    }

    return str.toRequestBody(jsonMediaType)
}
