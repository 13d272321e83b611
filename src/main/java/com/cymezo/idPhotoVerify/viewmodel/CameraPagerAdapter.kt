/*
 * Backs a ViewPager2 with a supplied list: the page count is the list's size, and each element is
 * returned as that page's Fragment.
 */
package com.cymezo.idPhotoVerify.viewmodel

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.viewpager2.adapter.FragmentStateAdapter
import com.cymezo.idPhotoVerify.main.NewCameraActivity
import java.util.ArrayList

class CameraPagerAdapter(
   private val fragments: ArrayList<Any>, private val activity: NewCameraActivity,
   fragmentActivity: FragmentActivity) : FragmentStateAdapter(fragmentActivity) {

  override fun getItemCount(): Int {
    return this.fragments.size
  }

  /**
   * A list element that is not a Fragment throws ClassCastException here.
   */
  override fun createFragment(position: Int): Fragment {
    return fragments[position] as Fragment
  }
}
