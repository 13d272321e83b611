/*
 * Wraps one TextView tag per word into rows. setLists only stores the list; reloadData rebuilds
 * every tag from it and reports clicks with the tag's index. onMeasure and onLayout use the same
 * rule: a child goes on the current row unless it would pass the content width and the row already
 * has a child. A child wider than the row still gets a row of its own. Rows and tags are spaced by
 * 8dp.
 */
package com.cymezo.idPhotoVerify.view.Tag

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.util.AttributeSet
import android.view.ViewGroup
import android.widget.TextView

/**
 * 标签流式布局: one tag per word of lists, wrapped into rows. The list is kept by reference, so
 * a caller changes it in place and calls reloadData.
 */
class FlowTagLayout @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    ViewGroup(context, attrs) {

    private var mLists: List<String> = emptyList()
    private var listener: OnTagClickListener? = null
    private val density = resources.displayMetrics.density
    /**
     * Gap between tags and between rows; tags get 1.5 of it left and right and half of it top and
     * bottom.
     */
    private val spacing = (8 * density).toInt()

    val lists: List<String>
        get() = mLists

    fun setLists(lists: List<String>) {
        mLists = lists
    }

    fun setOnTagClickListener(listener: OnTagClickListener) {
        this.listener = listener
    }

    fun reloadData() {
        // Removes and recreates every tag, so old tags never stay behind.
        removeAllViews()
        mLists.forEachIndexed { index, word ->
            val tag = TextView(context)
            tag.text = word
            tag.textSize = 13f
            tag.setTextColor(Color.parseColor("#333333"))
            tag.setPadding(spacing * 3 / 2, spacing / 2, spacing * 3 / 2, spacing / 2)
            tag.background = GradientDrawable().apply {
                setColor(Color.parseColor("#F2F3F5"))
                cornerRadius = 14 * density
            }
            // Reports the position captured when the tag was built; a list change needs another
            // reloadData to stay in line.
            tag.setOnClickListener { listener?.onItemClick(this, index) }
            addView(tag)
        }
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val maxWidth = MeasureSpec.getSize(widthMeasureSpec) - paddingLeft - paddingRight
        var x = 0
        var y = 0
        var rowHeight = 0
        for (i in 0 until childCount) {
            val child = getChildAt(i)
            measureChild(child, widthMeasureSpec, heightMeasureSpec)
            // x already holds the gap after the last tag: at maxWidth 300, gap 24 and tags 120
            // wide, the third sees 288 + 120 > 300 and wraps.
            if (x > 0 && x + child.measuredWidth > maxWidth) {
                x = 0
                y += rowHeight + spacing
                rowHeight = 0
            }
            x += child.measuredWidth + spacing
            rowHeight = maxOf(rowHeight, child.measuredHeight)
        }
        // Last row's height added once; no children gives 0.
        val height = if (childCount == 0) 0 else y + rowHeight
        // Width always fills the parent's size; height follows the rows within the parent's limit.
        setMeasuredDimension(
            MeasureSpec.getSize(widthMeasureSpec),
            resolveSize(height + paddingTop + paddingBottom, heightMeasureSpec)
        )
    }

    override fun onLayout(changed: Boolean, l: Int, t: Int, r: Int, b: Int) {
        val maxWidth = r - l - paddingLeft - paddingRight
        var x = 0
        var y = 0
        var rowHeight = 0
        for (i in 0 until childCount) {
            val child = getChildAt(i)
            // Same wrap test as onMeasure, with the laid-out width, so rows match the measured
            // height.
            if (x > 0 && x + child.measuredWidth > maxWidth) {
                x = 0
                y += rowHeight + spacing
                rowHeight = 0
            }
            child.layout(paddingLeft + x, paddingTop + y, paddingLeft + x + child.measuredWidth, paddingTop + y + child.measuredHeight)
            x += child.measuredWidth + spacing
            rowHeight = maxOf(rowHeight, child.measuredHeight)
        }
    }
}
