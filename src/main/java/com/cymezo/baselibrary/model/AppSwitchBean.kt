package com.cymezo.baselibrary.model

class AppSwitchBean : BaseCode()
