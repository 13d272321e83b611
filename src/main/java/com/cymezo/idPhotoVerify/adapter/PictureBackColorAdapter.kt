/*
 * Shows SpecColorBean backdrops as CircleButtons with a two-colour inner circle and one
 * highlighted row, inflating its own item layout. selectedPosition, 0 at first, decides which row
 * gets the colorPrimary ring. Both selectPosition and taps change it and rebind the list. A tap
 * calls the listener first and only then moves the highlight, and without a listener it leaves the
 * selection unchanged.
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

class PictureBackColorAdapter(private val context: Context, private val backdrops: List<SpecColorBean>) :
    RecyclerView.Adapter<PictureBackColorAdapter.ColorHolder>() {
    private val inflater: LayoutInflater = LayoutInflater.from(context)
    private var listener: OnColorSelectListener? = null
    private  var selectedPosition: Int = 0
    private  var selectedButton: CircleButton? = null
    private val colors = IntArray(2)

    interface OnColorSelectListener {
        fun onColorSelected(position: Int, button: CircleButton)
    }

    /**
     * Moves the highlight without calling the listener and rebinds every row, so the previous ring
     * reverts to line_color.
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

    override fun onBindViewHolder(holder: ColorHolder, position: Int) {

        holder.circleButton!!.setInSrc(0)
        // Zero-padding turns a short hex such as "ff" (0x0000FF) into "#0000ff", so parseColor
        // gets six digits. Both start_color and enc_color must be non-null.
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

        colors[0] = Color.parseColor(startColor.toString().trim())
        colors[1] = Color.parseColor(endColor.toString().trim())
        holder.circleButton!!.setInCircleColor(*colors)
        // Only the row equal to selectedPosition gets the colorPrimary ring, and recycled holders
        // are reset to line_color.
        if (selectedPosition == position) {
            holder.circleButton!!.setOutCircleColor(context.resources.getColor(R.color.colorPrimary))
        } else {
            holder.circleButton!!.setOutCircleColor(context.resources.getColor(R.color.line_color))
        }
        // The anonymous listener captures the bind-time position and holder, and it is replaced on
        // each bind.
        holder.circleButton!!.setOnClickListener(object :View.OnClickListener{
            @SensorsDataInstrumented
            override fun onClick(v: View) {
                // selection only changes when a listener is set
                if (listener != null) {
                    // The listener sees the tap before the highlight moves, so during this call
                    // selectedPosition still names the previous row.
                    listener!!.onColorSelected(position, holder.circleButton!!)
                    selectedPosition=position
                    notifyDataSetChanged()
                }
                // The click is tracked whether or not a listener handled it.
                SensorsDataAutoTrackHelper.trackViewOnClick(v)
            }

        })
    }

    inner class ColorHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var linearLayout: LinearLayout? = itemView.findViewById(R.id.PEB_item_ll_main)
        var circleButton: CircleButton? = itemView.findViewById(R.id.PEB_item_ib_backColor)
    }


    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ColorHolder {
        val v = inflater.inflate(R.layout.picture_edit_back_color_item, parent, false)
        return ColorHolder(v)
    }

}
