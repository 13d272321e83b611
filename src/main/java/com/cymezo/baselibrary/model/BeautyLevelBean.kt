package com.cymezo.baselibrary.model

/**
 * Another name for BeautyLevel, so both names refer to one type.
 */
typealias BeautyLevelBean = BeautyLevel
