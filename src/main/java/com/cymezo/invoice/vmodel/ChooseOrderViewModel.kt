package com.cymezo.invoice.vmodel

import androidx.lifecycle.MutableLiveData
import com.cymezo.invoice.net.apiService
import com.cymezo.invoice.net.model.Order

class ChooseOrderViewModel : BaseViewModel() {

    /**
     * Unset until the first loadOrder call finishes; each call replaces it.
     */
    val order = MutableLiveData<Order>()

    fun loadOrder() = launch {
        order.value = apiService().fetchOrder()
    }
}
