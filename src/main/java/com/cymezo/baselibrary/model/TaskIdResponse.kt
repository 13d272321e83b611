/*
 * Extends BaseCode with a task_id string, the same shape as Task.
 */
package com.cymezo.baselibrary.model

data class TaskIdResponse(val task_id: String = "") : BaseCode()
