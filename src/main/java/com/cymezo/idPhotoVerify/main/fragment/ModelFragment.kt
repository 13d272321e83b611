/*
 * Shows one group of body models as a selectable list and reports the tapped model to the
 * activity-wide CameraViewModel. The fragment argument "position" chooses which entry of the
 * body-models result it lists. Each new result replaces the list, and the adapter is told to
 * redraw. A tap marks exactly that model as selected and publishes it through checkValue.
 * onSelected clears the marks when the page comes back into view.
 */
package com.cymezo.idPhotoVerify.main.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import com.cymezo.baselibrary.base.OnItemClickListener
import com.cymezo.baselibrary.model.BodyModelsBean.ResultBean.ValueBean
import com.cymezo.idPhotoVerify.R
import com.cymezo.idPhotoVerify.ViewModelFactories
import com.cymezo.idPhotoVerify.adapter.AdapterBodyModel
import com.cymezo.idPhotoVerify.viewmodel.CameraViewModel
import kotlinx.android.synthetic.main.fragment_model.*

/**
 * 形象照模特页: the models of one group (body/models result at "position"); a tap picks the model.
 */
class ModelFragment : Fragment() {

    // Passed by reference to the adapter, so clearing or filling this list changes what the
    // adapter shows; each change is followed by notifyDataSetChanged.
    private val models = ArrayList<ValueBean>()
    private var adapter: AdapterBodyModel? = null

    // Scoped to the activity, so sibling pages share the same result and checkValue.
    private val model by lazy {
        ViewModelProvider(requireActivity(), ViewModelFactories.instance.cameraViewModelFactory())
            .get(CameraViewModel::class.java)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? =
        inflater.inflate(R.layout.fragment_model, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        adapter = AdapterBodyModel(requireContext(), R.layout.item_model, models)
        adapter!!.setOnItemClickListener(object : OnItemClickListener<ValueBean> {
            override fun onItemClick(view: View, position: Int, data: ValueBean) {
                // Clears every other mark, so at most the items equal to the tapped one stay
                // selected.
                models.forEach { it.selected = it == data }
                adapter?.notifyDataSetChanged()
                // Only the list marks are reset in onSelected; checkValue keeps the last pick.
                model.checkValue.value = data
            }
        })
        rv_model.adapter = adapter
        model.bodyModelsResult().observe(viewLifecycleOwner, Observer { bean ->
            models.clear()
            // getOrNull turns an out-of-range position into an empty page: position 3 with a
            // two-group result leaves models empty.
            bean.result?.getOrNull(requireArguments().getInt("position"))?.value?.let { models.addAll(it) }
            adapter?.notifyDataSetChanged()
        })
    }

    /** 切换到本页时清除上次选中的模特 */
    fun onSelected() {
        // Only the list marks change; checkValue is left as it was.
        models.forEach { it.selected = false }
        adapter?.notifyDataSetChanged()
    }

    companion object {
        fun newInstance(position: Int) = ModelFragment().apply {
            arguments = Bundle().apply { putInt("position", position) }
        }
    }
}
