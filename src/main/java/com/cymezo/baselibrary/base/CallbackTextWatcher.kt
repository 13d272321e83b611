/*
 * Adapts Android's TextWatcher interface to Kotlin lambdas: each of the three callbacks forwards
 * its arguments to a stored function when one is set and does nothing otherwise. Each function can
 * be replaced at any time through its setter, cleared through its Nullable setter, or read back
 * through its getter, so one watcher can be reconfigured while it stays attached.
 */
package com.cymezo.baselibrary.base

import android.text.Editable
import android.text.TextWatcher

class CallbackTextWatcher : TextWatcher {
    private var afterTextChangedListener: ((Editable?) -> Unit)? = null
    /**
     * This type matches the one below, but the Ints arrive as start, count, after here and as
     * start, before, count for onTextChanged.
     */
    private var beforeTextChangedListener: ((CharSequence?, Int, Int, Int) -> Unit)? = null
    private var onTextChangedListener: ((CharSequence?, Int, Int, Int) -> Unit)? = null

    fun setAfterTextChangedListener(method: ((Editable?) -> Unit)) {
        this.afterTextChangedListener = method
    }

    override fun afterTextChanged(editable: Editable?) {
        afterTextChangedListener?.invoke(editable)
    }

    fun setBeforeTextChangedListener(method: ((CharSequence?, Int, Int, Int) -> Unit)) {
        this.beforeTextChangedListener = method
    }

    override fun beforeTextChanged(sequence: CharSequence?, start: Int, count: Int, after: Int) {
        beforeTextChangedListener?.invoke(sequence, start, count, after)
    }

    fun getAfterTextChangedListener(): ((Editable?) -> Unit)? {
        return afterTextChangedListener
    }

    fun getBeforeTextChangedListener(): ((CharSequence?, Int, Int, Int) -> Unit)? {
        return beforeTextChangedListener
    }

    fun getOnTextChangedListener(): ((CharSequence?, Int, Int, Int) -> Unit)? {
        return onTextChangedListener
    }

    fun setOnTextChangedListener(method: ((CharSequence?, Int, Int, Int) -> Unit)) {
        this.onTextChangedListener = method
    }

    /**
     * Unlike setAfterTextChangedListener, this accepts null, which turns afterTextChanged into a
     * no-op.
     */
    fun setAfterTextChangedListenerNullable(listener: ((Editable?) -> Unit)?) {
        this.afterTextChangedListener = listener
    }

    fun setBeforeTextChangedListenerNullable(listener: ((CharSequence?, Int, Int, Int) -> Unit)?) {
        this.beforeTextChangedListener = listener
    }

    fun setOnTextChangedListenerNullable(listener: ((CharSequence?, Int, Int, Int) -> Unit)?) {
        this.onTextChangedListener = listener
    }

    override fun onTextChanged(sequence: CharSequence?, start: Int, before: Int, count: Int) {
        onTextChangedListener?.invoke(sequence, start, before, count)
    }
}
