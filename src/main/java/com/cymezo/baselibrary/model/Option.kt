/*
 * Content and type text with a mutable checked flag.
 */
package com.cymezo.baselibrary.model

class Option(
    val content: String = "",
    var checked: Boolean = false,
    val type: String = ""
)
