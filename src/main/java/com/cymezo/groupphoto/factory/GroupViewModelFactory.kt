/*
 * Builds the GroupStep2VM factory for step 2 from GroupStep2RP.getInstance().
 */
package com.cymezo.groupphoto.factory

import com.cymezo.groupphoto.repository.GroupStep2RP
import com.cymezo.groupphoto.viewmodel.GroupStep2VM

object GroupViewModelFactory {
    fun createStep2Factory() = GroupStep2VM.GroupStep2VMFactory(GroupStep2RP.getInstance())
}
