package com.cymezo.baselibrary.model

class HotSpecsBean : BaseCode()
