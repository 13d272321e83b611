/*
 * Extends BaseCode with a task_id string, empty by default.
 */
package com.cymezo.baselibrary.model

data class Task(val task_id: String = "") : BaseCode()
