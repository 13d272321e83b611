/*
 * Adds invoice issuing and title adding to the inherited title model, each storing the API answer
 * in a private LiveData that is read through a getter, and picks which title from a list to show.
 * addTitle fills addTitleResult, not the inherited saveResult.
 */
package com.cymezo.invoice.vmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.cymezo.invoice.net.apiService
import com.cymezo.invoice.net.model.AddTitleResult
import com.cymezo.invoice.net.model.BaseResponse
import com.cymezo.invoice.net.model.Title
import com.cymezo.invoice.net.request.InvoiceBody
import com.cymezo.invoice.net.request.TitleBody

class IssuesInvoiceViewModel : InvoiceTitleViewModel() {

    private val issuesResult = MutableLiveData<BaseResponse>()
    private val addTitleResult = MutableLiveData<AddTitleResult>()

    fun getIssuesResult(): LiveData<BaseResponse> = issuesResult

    fun getAddTitleResult(): LiveData<AddTitleResult> = addTitleResult

    /**
     * Scans the list and returns the first entry whose rise_id matches, or null so that the caller
     * can fall back.
     */
    private fun getCurrentHeader(data: MutableList<Title.DataBean>, currentTitleId: Int): Title.DataBean? {
        for (d in data) {
            if (d.rise_id == currentTitleId) return d
        }
        return null
    }

    private fun getDefaultHeader(data: MutableList<Title.DataBean>): Title.DataBean? {
        for (d in data) {
            if (d.state == 1) return d
        }
        return null
    }

    // Prefers the title with the given id, then the default one, else the first in the list.
    fun getHeaderData(data: MutableList<Title.DataBean>, currentTitleId: Int?): Title.DataBean = (if (data.size > 1) {
        (if (currentTitleId != null) getCurrentHeader(data, currentTitleId) else null)
                ?: getDefaultHeader(data)
    } else {
        // A list of one entry skips both lookups. For example, ids 5, 7 and 9, with 9 in state 1
        // and currentTitleId 8, resolve to 9. An empty list makes data.first() throw
        // NoSuchElementException.
        null
    }) ?: data.first()

    fun issuesInvoice(titleId: Int, orders: MutableList<String>) = launch {
        issuesResult.value = apiService().issuesInvoice(InvoiceBody(titleId, orders))
    }

    fun addTitle(title: TitleBody) = launch {
        addTitleResult.value = apiService().addTitle(title)
    }

}
