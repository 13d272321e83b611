/*
 * Binds a list of SpecColorBean backdrops to round CircleButton items. Each button is filled with
 * two colors built from the item's start_color and enc_color integers, and one row is marked as
 * selected with a check image. The selection lives in selectedPosition, which starts at 0. It
 * changes either through selectPosition or through a tap on a button, and both paths call
 * notifyDataSetChanged so that every visible row rebinds and the check mark moves. A tap does
 * nothing until setOnColorSelectListener has been called.
 */
package com.cymezo.idPhotoVerify.adapter

import android.content.Context
import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import androidx.recyclerview.widget.RecyclerView
import com.cymezo.baselibrary.model.SpecColorBean
import com.cymezo.baselibrary.utils.AnalyticsHelper
import com.cymezo.idPhotoVerify.R
import com.cymezo.idPhotoVerify.view.CircleButton

class BackgroundColorAdapter2(context: Context, private val backdrops: List<SpecColorBean>) : RecyclerView.Adapter<BackgroundColorAdapter2.ColorViewHolder>() {
    private var listener: OnColorSelectListener? = null
    /**
     * Index of the checked row. Its starting value of 0 means the first backdrop is checked before
     * any selection is made, and it is never checked against the size of backdrops.
     */
    private var selectedPosition = 0
    private var currentButton: CircleButton? = null
    private val inflater: LayoutInflater = LayoutInflater.from(context)
    /**
     * Scratch pair that every bind reuses to hold the start and end colors before they are passed
     * to the button.
     */
    private val colorPair = IntArray(2)


    override fun getItemCount(): Int {
        return backdrops.size
    }

    override fun onBindViewHolder(holder: ColorViewHolder, position: Int) {

        holder.colorButton!!.setInSrc(0)
        val startColorBuilder = StringBuilder("#")
        // The integer color turns into hex without leading zeros, so values shorter than six
        // digits are left-padded. For example, 0xFF gives "ff", four zeros are added, and the
        // string becomes "#0000ff". Values that are already six digits or longer are appended as
        // they are.
        val startHex = Integer.toHexString(backdrops[position].start_color!!)
        if (startHex.length < 6) {
            for (i in 0 until 6 - startHex.length) {
                startColorBuilder.append("0")
            }
        }
        startColorBuilder.append(startHex)
        val endColorBuilder = StringBuilder("#")

        val endHex = Integer.toHexString(backdrops[position].enc_color!!)
        if (endHex.length < 6) {
            for (i in 0 until 6 - endHex.length) {
                endColorBuilder.append("0")
            }
        }
        endColorBuilder.append(endHex) // 绘制颜色
        // parseColor reads a six-digit string as an opaque RGB color.
        colorPair[0] = Color.parseColor(startColorBuilder.toString().trim { it <= ' ' })
        colorPair[1] = Color.parseColor(endColorBuilder.toString().trim { it <= ' ' })
        holder.colorButton!!.setInCircleColor(*colorPair)


        // The analytics event fires on every bind of the selected row, so it repeats whenever that
        // row is rebound, not only after a user tap.
        if (selectedPosition == position) {

            //数据分析
            AnalyticsHelper.trackEvent("证件照编辑页", backdrops[position].color_name!!)
            holder.circleImage!!.visibility = View.VISIBLE
            // A 0xffffff end color gets the check image meant for white backgrounds, so the mark
            // stays visible against it.
            if (backdrops[position].enc_color != null && backdrops[position].enc_color == 0xffffff) {
                holder.circleImage!!.setImageResource(R.mipmap.ic_bacground_check_white)
            } else {
                holder.circleImage!!.setImageResource(R.mipmap.ic_bacground_check)
            }
        } else {
            holder.circleImage!!.visibility = View.INVISIBLE
        }

        // The click handler keeps the position from this bind. The listener is told first, then
        // the selection is stored and all rows rebind.
        holder.colorButton!!.setOnClickListener {
            if (listener != null) {
                listener!!.onColorSelected(position, holder.colorButton!!)
                selectedPosition = position
                notifyDataSetChanged()
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ColorViewHolder {
        val view = inflater.inflate(R.layout.background_back_color_item, parent, false)
        return ColorViewHolder(view)
    }

    fun selectPosition(position: Int) {
        selectedPosition = position
        notifyDataSetChanged()
    }

    fun setOnColorSelectListener(listener: OnColorSelectListener) {
        this.listener = listener
    }

    interface OnColorSelectListener {
        fun onColorSelected(position: Int, button: CircleButton)
    }

    inner class ColorViewHolder internal constructor(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var mainLayout: RelativeLayout? = itemView.findViewById(R.id.PEB_item_ll_main)
        var colorButton: CircleButton? = itemView.findViewById(R.id.PEB_item_ib_backColor)
        var circleLayout: RelativeLayout? = itemView.findViewById(R.id.rl_circle)
        var circleImage: ImageView? = itemView.findViewById(R.id.iv_circle)

    }


}
