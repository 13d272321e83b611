/*
 * Shows each SpecColorBean in a fixed list as a CircleButton whose inner circle runs from the
 * bean's start_color to its enc_color. onCreateViewHolder inflates one item layout per row.
 * onBindViewHolder turns the two colour ints into "#"-prefixed hex strings, parses them back into
 * colour ints and passes both to the button. No click handling or selection ring is attached to
 * the rows.
 */
package com.cymezo.idPhotoVerify.adapter

import android.content.Context
import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.cymezo.baselibrary.model.SpecColorBean
import com.cymezo.idPhotoVerify.R
import com.cymezo.idPhotoVerify.view.CircleButton

class BackgroundColorAdapter(private val context: Context, private val backdrops: List<SpecColorBean>) :
    RecyclerView.Adapter<BackgroundColorAdapter.ColorHolder>() {
    private val inflater: LayoutInflater = LayoutInflater.from(context)
    private var listener: OnColorSelectListener? = null
    private  var selectedPosition: Int = 0
    private  var selectedButton: CircleButton? = null
    /**
     * Scratch pair reused by every bind: index 0 holds the start colour and index 1 the end colour
     * of the row being bound.
     */
    private val colors = IntArray(2)
    interface OnColorSelectListener {
        fun onColorSelected(position: Int, button: CircleButton)
    }


    fun setOnColorSelectListener(listener: OnColorSelectListener) {
        this.listener = listener
    }


    override fun getItemCount(): Int {
        return backdrops.size
    }

    override fun onBindViewHolder(holder: ColorHolder, position: Int) {
        holder.circleButton!!.setInSrc(0)
        // Throws if start_color is null. toHexString drops leading zeros, so pure blue 0x0000FF
        // becomes "ff", which is padded below to "0000ff" and gives "#0000ff".
        var startColor: CharSequence = Integer.toHexString(backdrops[position].start_color!!)

        var colorBuilder: StringBuilder = StringBuilder()
        if (startColor.length < 6) {
            for (i in 0 until (6 - startColor.length)) {
                colorBuilder.append("0")
            }
        }
        colorBuilder.append(startColor)
        startColor = "#$colorBuilder"
        // Same padding as for the start colour, applied to enc_color, which must also be non-null.
        var endColor: CharSequence = Integer.toHexString(backdrops[position].enc_color!!)
        colorBuilder = StringBuilder()
        if (endColor.length < 6) {
            for (i in 0 until (6 - endColor.length)) {
                colorBuilder.append("0")
            }
        }
        colorBuilder.append(endColor)
        endColor = "#$colorBuilder"

        // Both colours are written into the shared array before the button receives them as spread
        // varargs.
        colors[0] = Color.parseColor(startColor.toString().trim())
        colors[1] = Color.parseColor(endColor.toString().trim())
        holder.circleButton!!.setInCircleColor(*colors)
    }

    inner class ColorHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var circleButton: CircleButton? = null

        init {
            // The button is looked up once per holder, so recycled rows skip the view lookup on
            // later binds.
            circleButton = itemView.findViewById(R.id.PEB_item_ib_backColor)
        }
    }


    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ColorHolder {
        val v = inflater.inflate(R.layout.background_back_color_item_bg, parent, false)
        return ColorHolder(v)
    }

}
