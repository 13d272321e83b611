/*
 * Shows a row of backdrop swatches, each built from a start and an end color, and marks the
 * selected position with a check image. Each bind turns both integer colors into hex strings,
 * parses them and hands them to the swatch button. A click passes the position and button to the
 * registered listener, then moves the selection and rebinds every row. updateSelectedPosition
 * moves the selection from outside. selectedPosition is the only selection state, so the check
 * image follows it on each rebind.
 */
package com.cymezo.groupphoto.adapter

import android.content.Context
import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout

import androidx.recyclerview.widget.RecyclerView

import com.cymezo.baselibrary.model.SpecColorBean
import com.cymezo.groupphoto.R
import com.cymezo.groupphoto.view.GroupCircleButton

class BackColorAdapter(context: Context, private val backdrops: List<SpecColorBean>, private var selectedPosition: Int) :
    RecyclerView.Adapter<BackColorAdapter.ColorViewHolder>() {


    private val inflater: LayoutInflater = LayoutInflater.from(context)
    /**
     * Scratch buffer for the two parsed colors, refilled on every bind and shared by all rows.
     */
    private val colors: IntArray = IntArray(2)

    private var listener: OnColorSelectedListener? = null

    private var selectedButton: GroupCircleButton? = null

    inner class ColorViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var mainLayout: RelativeLayout? = null

        var colorButton: GroupCircleButton? = null

        var circleLayout: RelativeLayout? = null
        var circleImage: ImageView? = null

        init {
            mainLayout = itemView.findViewById<RelativeLayout>(R.id.PEB_item_ll_main)
            colorButton = itemView.findViewById<GroupCircleButton>(R.id.PEB_item_ib_backColor)
            circleLayout = itemView.findViewById<RelativeLayout>(R.id.rl_circle)
            circleImage = itemView.findViewById<ImageView>(R.id.iv_circle)
        }
    }

    override fun getItemCount(): Int {
        return backdrops.size
    }

    override fun onBindViewHolder(holder: ColorViewHolder, position: Int) {

        holder.colorButton!!.setInSrc(0)
        // left-pad the hex value with zeros to six digits
        val startHex = Integer.toHexString(this.backdrops[position].start_color!!)
        val startC = "#" + StringBuilder().also { zeros ->
            if (startHex.length < 6)
                repeat(6 - startHex.length) { zeros.append("0") }
        } + startHex

        val encHex = Integer.toHexString(this.backdrops[position].enc_color!!)
        val encC = "#" + StringBuilder().also { zeros ->
            if (encHex.length < 6)
                repeat(6 - encHex.length) { zeros.append("0") }
        } + encHex

        colors[0] = Color.parseColor(startC.trim())
        colors[1] = Color.parseColor(encC.trim())

        // A fresh copy is passed, so later binds that refill colors cannot change the array given
        // to this button.
        holder.colorButton!!.setInCircleColor(*colors.copyOf())

        if (selectedPosition == position) {
            holder.circleImage!!.visibility = View.VISIBLE
            // An end color of 16777215 gets the white check icon; every other end color gets the
            // regular one.
            if (backdrops[position].enc_color == 16777215) {
                holder.circleImage!!.setImageResource(R.mipmap.ic_bacground_check_white)
            } else {
                holder.circleImage!!.setImageResource(R.mipmap.ic_bacground_check)
            }
        } else {
            holder.circleImage!!.visibility = View.INVISIBLE
        }

        // The handler keeps the position from this bind. Each click rebinds all rows, so the
        // handlers are refreshed. The selection changes only when a listener is set.
        holder.colorButton!!.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                if (listener != null) {
                    listener!!.onColorClick(position, holder.colorButton!!)
                    selectedPosition = position

                    notifyDataSetChanged()
                }
            }
        })
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ColorViewHolder {
        val view = inflater.inflate(R.layout.group_background_back_color_item, parent, false)
        return ColorViewHolder(view)
    }


    /**
     * Selects a row without calling the listener, then rebinds all rows so the previous check
     * image is hidden.
     */
    fun updateSelectedPosition(position: Int) {
        this.selectedPosition = position
        notifyDataSetChanged()
    }


    interface OnColorSelectedListener {
        fun onColorClick(position: Int, colorButton: GroupCircleButton)
    }

    fun setOnColorSelectedListener(listener: OnColorSelectedListener) {
        this.listener = listener
    }
}
