/*
 * ChooseOrderAdapter is just another name for OrderAdapter.
 */
package com.cymezo.invoice.adapter

typealias ChooseOrderAdapter = OrderAdapter
