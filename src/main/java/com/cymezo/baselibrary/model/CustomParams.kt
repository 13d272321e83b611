package com.cymezo.baselibrary.model

import java.io.Serializable

class CustomParams(var background_color: List<SpecColorBean>? = null) : Serializable
