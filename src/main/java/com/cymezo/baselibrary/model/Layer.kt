/*
 * A named item with a mutable selected flag that must be given.
 */
package com.cymezo.baselibrary.model

class Layer(
    val name: String,
    var selected: Boolean
)
