package com.cymezo.baselibrary.model

class SearchSpecKeyBean : BaseCode()
