/*
 * FlowTagLayout calls this with itself and the tapped tag's index.
 */
package com.cymezo.idPhotoVerify.view.Tag

interface OnTagClickListener {
    fun onItemClick(parent: FlowTagLayout?, position: Int)
}
