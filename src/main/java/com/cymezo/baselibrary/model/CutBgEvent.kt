package com.cymezo.baselibrary.model

/**
 * index: background group, position: item within it.
 */
data class CutBgEvent(
    val index: Int,
    val position: Int
)
