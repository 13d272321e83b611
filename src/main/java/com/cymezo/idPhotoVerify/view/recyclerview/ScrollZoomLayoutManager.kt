/*
 * Lays items in one horizontal row, driven by offset, the scrolled distance in pixels with item 0
 * centred at 0. The stride itemWidth is item 0's width plus itemSpace, so items are expected to
 * share that width. Each layout or scroll detaches all views and fills only items that overlap the
 * view, then recycles what is left. Each item shrinks with its distance from the centre slot.
 * Scrolling clamps offset to 0..maxOffset and returns the part actually used.
 */
package com.cymezo.idPhotoVerify.view.recyclerview

import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import kotlin.math.abs
import kotlin.math.max
import kotlin.math.min

/**
 * Lays items out in one horizontal row with the current item centred; items shrink the further
 * they are from the centre, down to minScale.
 */
class ScrollZoomLayoutManager(private val itemSpace: Int = 0, private val minScale: Float = 0.8f) :
    RecyclerView.LayoutManager() {

    /**
     * Pixels scrolled past item 0; 0 keeps item 0 centred.
     */
    private var offset = 0
    /**
     * 0 until the first layout, so position maths before layout gives 0.
     */
    private var itemWidth = 0

    override fun generateDefaultLayoutParams() =
        RecyclerView.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)

    override fun canScrollHorizontally() = true

    override fun onLayoutChildren(recycler: RecyclerView.Recycler, state: RecyclerView.State) {
        if (itemCount == 0) {
            removeAndRecycleAllViews(recycler)
            // Resets the scroll so new data starts at item 0.
            offset = 0
            return
        }
        // Item 0 is measured only to get the stride.
        val first = recycler.getViewForPosition(0)
        measureChildWithMargins(first, 0, 0)
        itemWidth = getDecoratedMeasuredWidth(first) + itemSpace
        // Clamps an offset kept from before, such as one set by scrollToPosition or one now past a
        // shorter list.
        offset = offset.coerceIn(0, maxOffset())
        fill(recycler)
    }

    override fun scrollHorizontallyBy(dx: Int, recycler: RecyclerView.Recycler, state: RecyclerView.State): Int {
        val target = (offset + dx).coerceIn(0, maxOffset())
        // Less than dx at either end, which tells RecyclerView the edge was reached.
        val consumed = target - offset
        offset = target
        fill(recycler)
        return consumed
    }

    override fun scrollToPosition(position: Int) {
        // Not clamped here; onLayoutChildren clamps it in the layout this requests.
        offset = position * itemWidth
        requestLayout()
    }

    /** The item nearest the centre. */
    fun getCurrentPosition(): Int =
        if (itemWidth <= 0) 0 else ((offset + itemWidth / 2) / itemWidth).coerceIn(0, max(0, itemCount - 1))

    /**
     * With 5 items of stride 320 the last is centred at 1280.
     */
    private fun maxOffset() = max(0, (itemCount - 1) * itemWidth)

    private fun fill(recycler: RecyclerView.Recycler) {
        detachAndScrapAttachedViews(recycler)
        if (itemWidth <= 0) return
        // Left edge that centres one child: width 1080, child 300, space 20 gives (1080 - 320 +
        // 20) / 2 = 390, spanning 390 to 690.
        val centreLeft = paddingLeft + (width - paddingLeft - paddingRight - itemWidth + itemSpace) / 2
        for (i in 0 until itemCount) {
            val left = centreLeft + i * itemWidth - offset
            // Skips items wholly off either side.
            if (left + itemWidth < 0 || left > width) continue
            val view = recycler.getViewForPosition(i)
            addView(view)
            measureChildWithMargins(view, 0, 0)
            val h = getDecoratedMeasuredHeight(view)
            val top = paddingTop + (height - paddingTop - paddingBottom - h) / 2
            layoutDecoratedWithMargins(view, left, top, left + getDecoratedMeasuredWidth(view), top + h)
            // Full size in the centre, minScale at a stride or more away: halfway, with minScale
            // 0.8, gives 0.9.
            val scale = 1 - (1 - minScale) * min(1f, abs(left - centreLeft) / itemWidth.toFloat())
            view.scaleX = scale
            view.scaleY = scale
        }
        // Copied first, because recycling a scrapped view removes it from scrapList.
        for (holder in recycler.scrapList.toList()) recycler.recycleView(holder.itemView)
    }
}
