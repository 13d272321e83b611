/*
 * Draws a round button: an outer ring, a gradient-filled inner circle and an optional centred
 * icon. Each setter stores its value and calls invalidate, and onDraw derives every size from the
 * view's smaller half-side. For a 96x96 view, radius is 48 and the ring is 6 wide, stroked at
 * radius 45 so it covers 42 to 48. The inner circle has radius 39, leaving a 3px gap, and the icon
 * fills a 38x38 square in the middle.
 */
package com.cymezo.idPhotoVerify.view

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.LinearGradient
import android.graphics.Paint
import android.graphics.Shader
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.view.View
import androidx.core.content.ContextCompat

/**
 * A round colour button: an inner circle filled from the first to the last colour (top to bottom),
 * an outer ring and an optional icon in the middle.
 */
class CircleButton @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : View(context, attrs, defStyleAttr) {

    private val inPaint = Paint(Paint.ANTI_ALIAS_FLAG)
    private val outPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply { style = Paint.Style.STROKE }
    private var inColors = intArrayOf(Color.WHITE, Color.WHITE)
    private var outColor = Color.TRANSPARENT
    private var inSrc: Drawable? = null

    init {
        // Set here so the view takes clicks and press states without an XML attribute.
        isClickable = true
    }

    /** 0 shows no icon. */
    fun setInSrc(resId: Int) {
        inSrc = if (resId == 0) null else ContextCompat.getDrawable(context, resId)
        invalidate()
    }

    fun setInCircleColor(vararg colors: Int) {
        if (colors.isEmpty()) return
        // LinearGradient needs at least two colours, so a single colour is doubled into a flat
        // fill; an empty call is ignored and the view keeps its own copy.
        inColors = if (colors.size == 1) intArrayOf(colors[0], colors[0]) else colors.copyOf()
        invalidate()
    }

    fun setOutCircleColor(color: Int) {
        outColor = color
        invalidate()
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        val cx = width / 2f
        val cy = height / 2f
        val radius = minOf(cx, cy)
        // Width or height is 0 before layout; drawing then stops.
        if (radius <= 0f) return
        val ring = radius / 8f
        outPaint.strokeWidth = ring
        outPaint.color = outColor
        // The stroke is centred on its path, so half a ring inward keeps it inside the view.
        canvas.drawCircle(cx, cy, radius - ring / 2, outPaint)

        val inRadius = radius - ring * 1.5f
        // Null positions spread the colours evenly from the top to the bottom of the inner circle;
        // CLAMP holds the end colours beyond that.
        inPaint.shader = LinearGradient(0f, cy - inRadius, 0f, cy + inRadius, inColors, null, Shader.TileMode.CLAMP)
        canvas.drawCircle(cx, cy, inRadius, inPaint)

        inSrc?.let {
            // The icon box is half the inner radius on each side of the centre.
            val half = (inRadius / 2).toInt()
            it.setBounds(cx.toInt() - half, cy.toInt() - half, cx.toInt() + half, cy.toInt() + half)
            it.draw(canvas)
        }
    }
}
