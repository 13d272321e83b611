package com.cymezo.baselibrary.model

class PhoneNumberBean : BaseCode()
