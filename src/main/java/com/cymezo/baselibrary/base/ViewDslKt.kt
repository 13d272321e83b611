/*
 * Extension helpers that let the caller configure a listener object inside a lambda before it is
 * attached to the view.
 */
package com.cymezo.baselibrary.base

import android.view.View
import android.widget.TextView

/**
 * 以DSL方式添加TextWatcher
 */
fun TextView.addTextChangedListenerDsl(init: (CallbackTextWatcher) -> Unit) {
    val callbackTextWatcher = CallbackTextWatcher()

    init.invoke(callbackTextWatcher)

    addTextChangedListener(callbackTextWatcher)
}

/**
 * 防止重复点击监听器add
 */
fun View.setOnNoMultiClick(action: SafeClickListener.() -> Unit) {
    val safeListener = SafeClickListener()

    // The action runs before attaching, so clickAction is already set when the first click
    // arrives.
    action.invoke(safeListener)

    setOnClickListener(safeListener)
}

@JvmName("setOnNoMultiClickOf")
fun setOnNoMultiClick(view: View, action: SafeClickListener.() -> Unit) = view.setOnNoMultiClick(action)
