/*
 * Adds no fields to BaseCode's code and error.
 */
package com.cymezo.baselibrary.model

class SearchSpecIdBean : BaseCode()
