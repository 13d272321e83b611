package com.cymezo.idPhotoVerify.view

import android.content.Context
import android.text.Editable
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatEditText

/**
 * 搜索输入框 and its callbacks: the clear ("fork") button and text changes.
 */
class SearchEditText @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    AppCompatEditText(context, attrs) {

    interface OnForkClickListener {
        fun onForkClick()
    }

    interface OnTextChangeListener {
        fun onTextChange(arg0: Editable)
    }
}
