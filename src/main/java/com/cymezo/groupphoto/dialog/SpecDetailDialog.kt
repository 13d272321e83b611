/*
 * A bottom-anchored dialog that shows one photo spec's details and its background colors, and
 * reports the chosen color index to a listener. newInstance packs the SpecInfo and a starting
 * index into arguments. onCreate unpacks them, and onViewCreated fills the text fields before
 * building the color list. Tapping a color only updates the held index. The close icon and the
 * confirm button dismiss the dialog and pass that index to the listener registered through
 * setOnChooseListener, if one is set.
 */
package com.cymezo.groupphoto.dialog

import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.recyclerview.widget.RecyclerView
import com.cymezo.baselibrary.base.NoMultiClickListener
import com.cymezo.baselibrary.model.SpecColorBean
import com.cymezo.baselibrary.model.SpecInfo
import com.cymezo.groupphoto.R
import com.cymezo.groupphoto.adapter.BackColorAdapter
import com.cymezo.groupphoto.view.GroupCircleButton
import java.util.Locale

class SpecDetailDialog : DialogFragment() {

    private var specInfo: SpecInfo? = null
    private var adapter: BackColorAdapter? = null
    /**
     * Index of the selected background color. It starts from the "position" argument, changes on
     * each color tap, and is the value both listener callbacks receive.
     */
    private var position: Int = 0
    private var listener: OnChooseListener? = null
    private val colorList: ArrayList<SpecColorBean> = ArrayList()

    private fun initRv() {
        // This runs after initView and needs specInfo, photo_params and background_color all
        // non-null, or it throws.
        colorList.addAll(specInfo!!.photo_params!!.background_color!!)
        adapter = BackColorAdapter(context!!, colorList, position)
        requireView().findViewById<RecyclerView>(R.id.group_rv_bg).also {
            it.adapter = adapter
        }
        adapter!!.setOnColorSelectedListener(object : BackColorAdapter.OnColorSelectedListener {
            override fun onColorClick(index: Int, colorButton: GroupCircleButton) {
                // Only records the index; nothing is reported until the close or confirm button is
                // pressed.
                position = index
            }

        })
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments!!.also {
            // These keys match the ones newInstance writes. Arguments must be present, so the
            // dialog is expected to be created through newInstance.
            specInfo = it.getSerializable("spec") as SpecInfo
            position = it.getInt("position")
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.group_dialog_spec_detail, container, false)
    }

    override fun onStart() {
        super.onStart()
        if (dialog != null) {
            // Applied in onStart, once the dialog's window exists: the window sits at the bottom,
            // at full width, with its height following the content.
            dialog!!.window!!.setGravity(Gravity.BOTTOM)
            dialog!!.window!!.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initView()
        initRv()

    }

    private fun initView() {
        if (specInfo == null) return

       with(specInfo!!.photo_params) {
            this?.let {
                requireView().findViewById<TextView>(R.id.group_tv_name).text = it.spec_name

                requireView().findViewById<TextView>(R.id.group_tv_px_size).text =
                    String.format(Locale.CHINA, "%s x %spx", it.px_size[0], it.px_size[1])

                requireView().findViewById<TextView>(R.id.group_tv_dpi).text = String.format(Locale.CHINA, "%sDPI", it.ppi)

                requireView().findViewById<TextView>(R.id.group_tv_print_size).text =
                    String.format(Locale.CHINA, "%s x %smm", it.mm_size!![0], it.mm_size!![1])
                // file_size holds [min, max] in bytes; shown in KB
                val max =
                    if (it.file_size?.get(1) == null || it.file_size?.get(1) == "") null else (it.file_size?.get(1) ?: "0").toInt() / 1024
                // Missing or empty entries become null, so the label can tell "no bound" apart
                // from zero. Integer division truncates, so "30720" gives 30 and "30000" gives 29.
                // Non-numeric text makes toInt throw NumberFormatException.
                val min = if (it.file_size?.get(0) == null || it.file_size?.get(0) == "") null else (it.file_size?.get(0) ?: "0").toInt() / 1024

                // Both bounds null shows "no requirement". Only max null shows "not less than min
                // KB", only min null shows "not more than max KB", and otherwise the text is
                // "min～max KB".
                requireView().findViewById<TextView>(R.id.group_tv_kb_size).text =
                    if (max == null && min == null) "无要求"
                    else if (max == null) String.format(Locale.getDefault(), "不小于%dKB", min)
                    else if (min == null) String.format(Locale.getDefault(), "不大于%dKB", max)
                    else String.format(Locale.getDefault(), "%d～%dKB", min, max)

                requireView().findViewById<TextView>(R.id.group_tv_file_format).text = String.format(Locale.CHINA, ".%s", it.format)

                // The close icon dismisses whether or not a listener is set. onCloseClick gets the
                // current index only when a listener exists.
                requireView().findViewById<ImageView>(R.id.group_iv_close).setOnClickListener {
                    dismiss()
                    if (listener != null) {
                        dismiss()
                        listener!!.onCloseClick(position)
                    }
                }

                // Confirm goes through NoMultiClickListener's onNoMultiClick, which dismisses the
                // dialog and then passes the current index to onSureClick.
                requireView().findViewById<TextView>(R.id.group_tv_spec_sure).setOnClickListener(object : NoMultiClickListener() {
                    override fun onNoMultiClick(v: View) {
                        dismiss()
                        if (listener != null) listener!!.onSureClick(position)
                    }

                })
            }
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    companion object {
        /**
         * Stores the spec and the starting color index under the "spec" and "position" keys that
         * onCreate reads. putSerializable requires SpecInfo to be Serializable.
         */
        fun newInstance(spec: SpecInfo, position: Int): SpecDetailDialog {
            val dialog = SpecDetailDialog()
            val bundle = Bundle()
            bundle.putSerializable("spec", spec)
            bundle.putInt("position", position)
            dialog.arguments = bundle
            return dialog
        }
    }

    fun setOnChooseListener(onChooseListener: OnChooseListener) {
        listener = onChooseListener
    }

    interface OnChooseListener {
        fun onSureClick(position: Int)
        fun onCloseClick(position: Int)
    }
}
