/*
 * On each ViewPager2 page selection, moves the TabLayout indicator to that position and calls
 * onSelected on the list entry there, cast to ModelFragment.
 */
package com.cymezo.idPhotoVerify.viewmodel

import androidx.viewpager2.widget.ViewPager2
import com.google.android.material.tabs.TabLayout
import com.cymezo.idPhotoVerify.main.fragment.ModelFragment
import java.util.ArrayList

class TabPageChangeCallback(private val layout: TabLayout,
		private val fragments: ArrayList<Any>) : ViewPager2.OnPageChangeCallback() {
	override fun onPageSelected(position: Int) {
		super.onPageSelected(position)
		layout.setScrollPosition(position, 0f, true)
		(fragments[position] as ModelFragment).onSelected()
	}
}
