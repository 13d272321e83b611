/*
 * BaseListAdapter calls this with the clicked row view and its position.
 */
package com.cymezo.baselibrary.base

import android.view.View

interface ViewClickListener {
    fun onItemViewClick(view: View, position: Int)
}
