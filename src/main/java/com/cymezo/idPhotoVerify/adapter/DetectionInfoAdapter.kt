/*
 * Lists inspection results as ListView rows, each with a title and a pass or fail label. The
 * constructor copies each SpecResult's key and value into two parallel lists that share indexes,
 * and getView reads both lists at the same position. Rows are recycled through convertView, and
 * the text views found in a row are kept in its tag.
 */
package com.cymezo.idPhotoVerify.adapter

import android.content.Context
import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.TextView
import com.cymezo.baselibrary.model.SpecResult
import com.cymezo.idPhotoVerify.R

/**
 * 录入照信息适配
 */
class DetectionInfoAdapter(context: Context, checkResult: List<SpecResult>) : BaseAdapter() {

    /**
     * layoutInflater
     */
    private val mInflater: LayoutInflater

    /**
     * 信息横条
     */
    private val mInfo: ArrayList<String> = ArrayList()

    /**
     * 信息是否通过
     */
    private val mInfoIsOk: ArrayList<Boolean> = ArrayList()

    /**
     * The lists are copied once, at construction, so later changes to checkResult do not reach the
     * adapter.
     */
    init {
        val size = checkResult.size
        this.mInflater = LayoutInflater.from(context)
        mInfo.clear()
        mInfoIsOk.clear()
        for (i in 0 until size) {
            mInfo.add(checkResult[i].key)
            mInfoIsOk.add(checkResult[i].value)
        }
    }

    /**
     * Passed results show "通过" in black, and failed ones show "不通过" in #ff4e72.
     */
    private fun setContentIsOk(tv: TextView, isOk: Boolean) {
        tv.text = if (isOk) "通过" else "不通过"
        tv.setTextColor(Color.parseColor(if (isOk) "#000000" else "#ff4e72"))
    }

    override fun getCount(): Int {
        return mInfo.size
    }

    /**
     * Returns the row's title string, not the SpecResult.
     */
    override fun getItem(position: Int): Any {
        return mInfo[position]
    }

    override fun getItemId(position: Int): Long {
        return position.toLong()
    }

    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
        val holder: DetectionViewHolder
        var convertView = convertView
        // A new row is inflated and its views are looked up once. A recycled row gets them back
        // from its tag, which avoids calling findViewById again.
        if (null == convertView) {
            convertView = this.mInflater.inflate(R.layout.item_detection_info, parent, false)
            holder = DetectionViewHolder()

            holder.titleView = convertView!!.findViewById(R.id.item_detection_info_title)
            holder.resultView = convertView.findViewById(R.id.item_detection_info_result)

            convertView.tag = holder
        } else {
            holder = convertView.tag as DetectionViewHolder
        }
        holder.titleView!!.text = mInfo[position]

        setContentIsOk(holder.resultView!!, mInfoIsOk[position])
        return convertView
    }

    private inner class DetectionViewHolder {

        internal var titleView: TextView? = null

        /**
         * 检测结果
         */
        internal var resultView: TextView? = null
    }

}
