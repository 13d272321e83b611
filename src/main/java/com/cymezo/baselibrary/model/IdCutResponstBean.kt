/*
 * Pairs an int id with a nullable Deferred that yields a TaskIdResponse when awaited.
 */
package com.cymezo.baselibrary.model

import kotlinx.coroutines.Deferred

data class IdCutResponstBean(
    val id: Int,
    val job: Deferred<TaskIdResponse>?
)
