/*
 * Second step of creating a group. It lists specs: hot ones at the start or on an empty search,
 * keyword results otherwise. The user picks a spec and a colour in SpecDetailDialog. Create then
 * writes spec_id and that colour into the step 1 bean and asks for confirmation through
 * showTipDialog. mSpec and mColorPos hold the choice, and each list refresh marks the chosen spec
 * again by spec_id. A successful create goes back to the existing GroupListActivity.
 */
package com.cymezo.groupphoto.activity

import android.annotation.SuppressLint
import android.content.Intent
import android.view.View
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import com.cymezo.baselibrary.base.BaseActivity
import com.cymezo.baselibrary.base.NoMultiClickListener
import com.cymezo.baselibrary.base.ViewClickListener
import com.cymezo.baselibrary.model.CustomParams
import com.cymezo.baselibrary.model.GroupCreateRequestBean
import com.cymezo.baselibrary.model.SpecColorBean
import com.cymezo.baselibrary.model.SpecInfo
import com.cymezo.baselibrary.utils.LoadingDialog
import com.cymezo.baselibrary.utils.LogHelper
import com.cymezo.groupphoto.R
import com.cymezo.groupphoto.adapter.SpecInfoAdapter
import com.cymezo.groupphoto.dialog.SpecDetailDialog
import com.cymezo.groupphoto.factory.GroupViewModelFactory
import com.cymezo.groupphoto.viewmodel.GroupStep2VM
import kotlinx.android.synthetic.main.activity_group_step2.*

/**
 * 创建团体第二步: extra "groupBean" (GroupCreateRequestBean from step 1). A spec and its background
 * colour are chosen in SpecDetailDialog, then the group is created.
 */
class GroupStep2Activity : BaseActivity() {

    private val mModel by lazy {
        ViewModelProvider(this, GroupViewModelFactory.createStep2Factory()).get(GroupStep2VM::class.java)
    }

    private lateinit var mGroupBean: GroupCreateRequestBean
    private val mSpecs: MutableList<SpecInfo> = arrayListOf()
    private val mAdapter by lazy { SpecInfoAdapter(this, mSpecs) }
    // Null until a dialog's sure click. Create refuses while it is null.
    private var mSpec: SpecInfo? = null
    // Index into the chosen spec's background_color list.
    private var mColorPos = 0

    override fun getView() = R.layout.activity_group_step2

    override fun initUI() {
        mGroupBean = intent.getSerializableExtra("groupBean") as GroupCreateRequestBean
        group_rv_spec.adapter = mAdapter
        mAdapter.setOnItemClickListener(object : ViewClickListener {
            override fun onItemViewClick(view: View, position: Int) {
                showSpecDetail(mSpecs[position])
            }
        })
        mModel.getHotSpec()
    }

    override fun initEvent() {
        group_tv_search.setOnClickListener {
            val keyWords = group_et_search.text.toString().trim()
            // A search that is empty after trimming loads the hot specs again.
            if (keyWords.isEmpty()) mModel.getHotSpec() else mModel.requestSpecs(keyWords)
        }
        group_tv_step2_create.setOnClickListener(object : NoMultiClickListener() {
            override fun onNoMultiClick(v: View) {
                val spec = mSpec
                if (spec == null) {
                    LogHelper.showToast("请先选择规格！")
                    return
                }
                // A spec without photo_params gives spec_id 0.
                mGroupBean.spec_id = spec.photo_params?.spec_id ?: 0
                // Only the one chosen colour is sent.
                mGroupBean.custom_params = CustomParams(listOf(colors(spec)[mColorPos]))
                mModel.showTipDialog(this@GroupStep2Activity, mGroupBean)
            }
        })
        mModel.specs.observe(this, Observer {
            mSpecs.clear()
            mSpecs.addAll(it.result ?: emptyList())
            // A chosen spec stays marked when it appears in new results.
            mSpecs.forEach { spec -> spec.hasChecked = isChosen(spec) }
            mAdapter.notifyDataSetChanged()
            // The list is replaced, possibly with an empty one, before the error is shown.
            if (it.code != 200) LogHelper.showError(it.error ?: "获取规格失败")
        })
        mModel.createResult.observe(this, Observer {
            LoadingDialog.instance.dismiss()
            if (it.code == 200) {
                LogHelper.showSuccess("团体创建成功")
                startActivity(Intent(this, GroupListActivity::class.java)
                    .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_SINGLE_TOP))
                finish()
            } else {
                LogHelper.showError(it.error ?: "创建团体失败")
            }
        })
    }

    private fun colors(spec: SpecInfo): List<SpecColorBean> = spec.photo_params?.background_color ?: emptyList()

    // Matches by spec_id, so the same spec from different fetches counts as chosen. Two specs
    // without photo_params also match, because null equals null.
    private fun isChosen(spec: SpecInfo) =
        mSpec != null && spec.photo_params?.spec_id == mSpec!!.photo_params?.spec_id

    private fun showSpecDetail(spec: SpecInfo) {
        // Reopening the chosen spec preselects its colour. Any other spec starts at colour 0.
        val dialog = SpecDetailDialog.newInstance(spec, if (isChosen(spec)) mColorPos else 0)
        dialog.setOnChooseListener(object : SpecDetailDialog.OnChooseListener {
            override fun onSureClick(position: Int) {
                choose(spec, position)
            }

            // Closing keeps the earlier choice.
            override fun onCloseClick(position: Int) {
            }
        })
        dialog.show(supportFragmentManager, "spec_detail")
    }

    @SuppressLint("SetTextI18n")
    private fun choose(spec: SpecInfo, colorPos: Int) {
        mSpec = spec
        mColorPos = colorPos
        // Only the chosen spec stays marked.
        mSpecs.forEach { it.hasChecked = isChosen(it) }
        mAdapter.notifyDataSetChanged()
        group_tv_step2_spec.text = "已选：${spec.photo_params?.spec_name} | ${colors(spec)[colorPos].color_name ?: ""}"
        // Styles the create button as active once a spec is chosen.
        group_tv_step2_create.setTextColor(resources.getColor(R.color.white))
        group_tv_step2_create.background = resources.getDrawable(R.drawable.group_second_bg_6dp)
    }
}
