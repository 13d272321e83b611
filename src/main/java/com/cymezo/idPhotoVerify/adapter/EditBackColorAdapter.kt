/*
 * Lists SpecColorBean backdrops as selectable CircleButtons whose inner circle runs from
 * start_color to enc_color, with one row marked as selected. selectedPosition starts at 0.
 * onBindViewHolder reads it to draw the colorPrimary ring on that row and the line_color ring on
 * every other row, and the click handler and selectPosition change it and redraw the whole list. A
 * click also records the tapped button and then reports the position and button to the listener,
 * if one is set.
 */
package com.cymezo.idPhotoVerify.adapter

import android.content.Context
import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.recyclerview.widget.RecyclerView
import com.cymezo.baselibrary.model.SpecColorBean
import com.cymezo.idPhotoVerify.R
import com.cymezo.idPhotoVerify.view.CircleButton
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented

class EditBackColorAdapter(private val context: Context, private val backdrops: List<SpecColorBean>) :
    RecyclerView.Adapter<EditBackColorAdapter.EditColorHolder>() {
    private val inflater: LayoutInflater = LayoutInflater.from(context)
    private var listener: OnColorSelectListener? = null
    private  var selectedPosition: Int = 0
    private  var selectedButton: CircleButton? = null
    private val colors = IntArray(2)

    fun interface OnColorSelectListener {
        fun onColorSelected(position: Int, button: CircleButton)
    }

    /**
     * Lets a caller change the selection from outside without notifying the listener. Every row is
     * rebound, so the old ring is cleared as well.
     */
    fun selectPosition(position: Int) {
        selectedPosition = position
        notifyDataSetChanged()
    }

    fun setOnColorSelectListener(listener: OnColorSelectListener) {
        this.listener = listener
    }


    override fun getItemCount(): Int {
        return backdrops.size
    }

    override fun onBindViewHolder(holder: EditColorHolder, position: Int) {


        holder.circleButton!!.setInSrc(0)
        // Padding example: 0x00FF00 gives "ff00", which is padded to "00ff00" and prefixed to
        // "#00ff00". A null start_color throws.
        var startColor: CharSequence = Integer.toHexString(backdrops[position].start_color!!)

        var colorBuilder: StringBuilder = StringBuilder()
        if (startColor.length < 6) {
            for (i in 0 until (6 - startColor.length)) {
                colorBuilder.append("0")
            }
        }
        colorBuilder.append(startColor)
        startColor = "#$colorBuilder"
        var endColor: CharSequence = Integer.toHexString(backdrops[position].enc_color!!)
         colorBuilder = StringBuilder()
        if (endColor.length < 6) {
            for (i in 0 until (6 - endColor.length)) {
                colorBuilder.append("0")
            }
        }
        colorBuilder.append(endColor)
        endColor = "#$colorBuilder"

        // The shared colors array is overwritten on each bind, so it only ever holds the pair for
        // the row currently being bound.
        colors[0] = Color.parseColor(startColor.toString().trim())
        colors[1] = Color.parseColor(endColor.toString().trim())
        holder.circleButton!!.setInCircleColor(*colors)
        // The ring colour is set on every bind, so a recycled holder never keeps a highlight from
        // its previous row.
        if (selectedPosition == position) {
            holder.circleButton!!.setOutCircleColor(context.resources.getColor(R.color.colorPrimary))
        } else {
            holder.circleButton!!.setOutCircleColor(context.resources.getColor(R.color.line_color))
        }
        // A new click listener is made on each bind and captures the position the row has at that
        // moment.
        holder.circleButton!!.setOnClickListener(
            ColorClickListener(position, holder.circleButton)
        )
    }

    inner class EditColorHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var linearLayout: LinearLayout? = itemView.findViewById(R.id.PEB_item_ll_main)
        var circleButton: CircleButton? = itemView.findViewById(R.id.PEB_item_ib_backColor)
    }


    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): EditColorHolder {
        val v = inflater.inflate(R.layout.activity_picture_edit_back_color_item, parent, false)
        return EditColorHolder(v)
    }

    private inner class ColorClickListener(private val position: Int, private val button: CircleButton?) :
        View.OnClickListener {
        @SensorsDataInstrumented
        override fun onClick(v: View) {
            // The selection moves even when no listener is set, and the list is redrawn before the
            // listener is told.
            selectedPosition = position
            selectedButton = button
            notifyDataSetChanged()
            // selectedButton was just set from the holder's button, so this !! only fails if the
            // item layout lacks that view.
            listener?.onColorSelected(position, selectedButton!!)
            SensorsDataAutoTrackHelper.trackViewOnClick(v)
        }

    }

}
