/*
 * Holds the fields of a mobile money payment request, with amounts and identifiers kept as
 * strings; only voucher_code and signature may be null.
 */
package com.renleno.lanvolin.services

/**
 * Defaults are computed at each construction: order_desc puts mobile_network before a fixed
 * suffix, and client_timestamp calls getMoMoTimeStamp().
 */
data class MoMoRequest (
    //Request Parameters
    val mobile_network: String,
    val mobile: String,
    val amount: String,
    val order_id: String,
    val app_id: String,
    val app_key: String,
    val name: String,
    val email: String,
    val voucher_code: String? = null,
    val terminalID: String,
    val terminalSN: String,
    val MerchantCode: String,
    val currency: String = "GHS",
    val order_desc: String = mobile_network + " Mobile Money Powered by Northwind Labs",
    val FeeTypeCode: String = "GENERALPAYMENT",
    val signature: String? = null,
    val client_timestamp: String = getMoMoTimeStamp()
)
