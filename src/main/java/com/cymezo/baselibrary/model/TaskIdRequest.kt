/*
 * Mutable holder for one optional key string.
 */
package com.cymezo.baselibrary.model

class TaskIdRequest(var key: String? = null)
