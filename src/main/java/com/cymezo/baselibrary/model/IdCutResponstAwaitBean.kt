/*
 * Pairs an int id with a non-null CutResponseBean.
 */
package com.cymezo.baselibrary.model

data class IdCutResponstAwaitBean(
    val id: Int,
    val cutResponseBean: CutResponseBean
)
