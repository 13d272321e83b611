package com.cymezo.baselibrary.model

class BodySNBean : BaseCode()
