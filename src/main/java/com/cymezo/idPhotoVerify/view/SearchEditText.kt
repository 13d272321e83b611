/*
 * Edit field for search with two callbacks. The keyboard's search action calls the search
 * listener. An up-touch on the end drawable area clears the text and calls the fork listener.
 */
package com.cymezo.idPhotoVerify.view

import android.annotation.SuppressLint
import android.content.Context
import android.text.Editable
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import android.view.inputmethod.EditorInfo
import androidx.appcompat.widget.AppCompatEditText

/**
 * 搜索输入框 and its callbacks: the clear ("fork") button and text changes.
 * The keyboard's search key reports a search; a tap on the end drawable (the fork) clears the text.
 */
class SearchEditText @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    AppCompatEditText(context, attrs) {

    private var forkClickListener: OnForkClickListener? = null
    private var searchClickListener: OnSearchClickListener? = null

    init {
        setOnEditorActionListener { v, actionId, _ ->
            (actionId == EditorInfo.IME_ACTION_SEARCH).also { if (it) searchClickListener?.onSearchClick(v) }
        }
    }

    fun setOnForkClickListener(listener: OnForkClickListener) {
        forkClickListener = listener
    }

    fun setOnSearchClickListener(listener: OnSearchClickListener) {
        searchClickListener = listener
    }

    @SuppressLint("ClickableViewAccessibility")
    override fun onTouchEvent(event: MotionEvent): Boolean {
        // Index 2 of the relative drawables is the end one; the hit area is the drawable plus the
        // end padding, counted from the right edge.
        if (event.action == MotionEvent.ACTION_UP && compoundDrawablesRelative[2] != null && event.x >= width - totalPaddingEnd) {
            // Text watchers on this field see the change.
            setText("")
            forkClickListener?.onForkClick()
            // Consumed, so the touch does not reach the default handler.
            return true
        }
        return super.onTouchEvent(event)
    }

    interface OnForkClickListener {
        fun onForkClick()
    }

    interface OnSearchClickListener {
        fun onSearchClick(v: View)
    }

    interface OnTextChangeListener {
        fun onTextChange(text: Editable)
    }
}
