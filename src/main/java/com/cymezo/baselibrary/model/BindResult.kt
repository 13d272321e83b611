package com.cymezo.baselibrary.model

/**
 * Adds no fields to BaseCode's code and error.
 */
class BindResult : BaseCode()
