/*
 * Answer to adding a title; rise_id defaults to 0 when absent.
 */
package com.cymezo.invoice.net.model

class AddTitleResult(val rise_id: Int = 0) : BaseResponse()
