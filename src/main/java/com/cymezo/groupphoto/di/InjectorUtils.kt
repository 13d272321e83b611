/*
 * Builds the GroupListVM factory around GroupListRP.getInstance().
 */
package com.cymezo.groupphoto.di

import com.cymezo.groupphoto.repository.GroupListRP
import com.cymezo.groupphoto.viewmodel.GroupListVM

object InjectorUtils {
    fun createListFactory() = GroupListVM.GroupListVMFactory(GroupListRP.getInstance())
}
