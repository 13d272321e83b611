/*
 * Stores each emitted news count in MmkvStore under "NEWS".
 */
package com.cymezo.idPhotoVerify.main

import androidx.lifecycle.Observer
import com.cymezo.baselibrary.utils.MmkvStore

object NewsCountObserver : Observer<Int> {
    override fun onChanged(it: Int?) {
        MmkvStore.put("NEWS", it)
    }
}
