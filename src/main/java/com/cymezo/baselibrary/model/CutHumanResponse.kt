package com.cymezo.baselibrary.model

class CutHumanResponse : BaseCode()
