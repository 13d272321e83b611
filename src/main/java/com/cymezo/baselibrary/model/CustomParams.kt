package com.cymezo.baselibrary.model

import java.io.Serializable

/**
 * px_size is [width, height] of the custom size.
 */
class CustomParams(var background_color: List<SpecColorBean>? = null, var px_size: List<String>? = null) : Serializable
