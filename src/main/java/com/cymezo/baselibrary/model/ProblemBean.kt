/*
 * Immutable value holding one title, empty by default.
 */
package com.cymezo.baselibrary.model

data class ProblemBean(val title: String = "")
