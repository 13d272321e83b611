/*
 * Response that carries the invoice records list as Invoice.DataBean entries.
 */
package com.cymezo.invoice.net.model

class InvoiceRecord(val data: MutableList<Invoice.DataBean>? = null) : BaseResponse()
