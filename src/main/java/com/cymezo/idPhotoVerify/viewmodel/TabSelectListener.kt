/*
 * Drives a ViewPager2 from TabLayout taps: selecting or reselecting a tab moves the pager to that
 * index and calls onSelected on the list entry there, cast to ModelFragment. Only a fresh
 * selection also reports tabs 0 to 2 to both AnalyticsHelper and MobclickAgent.
 */
package com.cymezo.idPhotoVerify.viewmodel

import androidx.viewpager2.widget.ViewPager2
import com.google.android.material.tabs.TabLayout
import com.cymezo.baselibrary.model.CountClick
import com.cymezo.baselibrary.utils.AnalyticsHelper
import com.cymezo.idPhotoVerify.main.NewCameraActivity
import com.cymezo.idPhotoVerify.main.fragment.ModelFragment
import com.umeng.analytics.MobclickAgent
import java.util.ArrayList

class TabSelectListener(
   private val pager: ViewPager2, private val fragments: ArrayList<Any>,
   private val activity: NewCameraActivity) : TabLayout.OnTabSelectedListener {
  override fun onTabSelected(tab: TabLayout.Tab?) {
    // The !! throws NullPointerException if the TabLayout ever delivers a null tab.
    pager.currentItem = tab!!.position
    (fragments[tab.position] as ModelFragment).onSelected()
    // Report which model tab (women / men / children) was chosen
    when (tab.position) {
      // Positions above 2 match no branch, so the pager still moves but nothing is reported.
      0 -> {
        AnalyticsHelper.trackEvent("形象照拍摄页", "女士")
        MobclickAgent.onEvent(activity, CountClick.ImageBody1.key)
      }
      1 -> {
        AnalyticsHelper.trackEvent("形象照拍摄页", "男士")
        MobclickAgent.onEvent(activity, CountClick.ImageBody2.key)
      }
      2 -> {
        AnalyticsHelper.trackEvent("形象照拍摄页", "儿童")
        MobclickAgent.onEvent(activity, CountClick.ImageBody3.key)
      }
    }
  }

  override fun onTabUnselected(tab: TabLayout.Tab?) {}

  override fun onTabReselected(tab: TabLayout.Tab?) {
    pager.currentItem = tab!!.position
    (fragments[tab.position] as ModelFragment).onSelected()
  }
}
