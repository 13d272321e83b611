/*
 * Supplies a new, empty MutableLiveData holding a list of IdCutResponstAwaitBean each time this
 * function object is invoked.
 */
package com.cymezo.idPhotoVerify.viewmodel

import androidx.lifecycle.MutableLiveData
import com.cymezo.baselibrary.model.IdCutResponstAwaitBean

internal object CutResponseBeanFactory : () -> MutableLiveData<List<IdCutResponstAwaitBean>> {
    override fun invoke(): MutableLiveData<List<IdCutResponstAwaitBean>> {
        return MutableLiveData()
    }
}
