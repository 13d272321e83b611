/*
 * Pairs an int id with a nullable TaskIdResponse.
 */
package com.cymezo.baselibrary.model

data class IdCutResponstAwaitBeanAsync(
    val id: Int,
    val bean: TaskIdResponse?
)
