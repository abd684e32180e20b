/*
 * Holds the fields of a cash-paid top-up for Gson, mostly under camelCase keys, with merchtxnref
 * as the exception.
 */
package com.renleno.lanvolin.services

import com.google.gson.annotations.SerializedName

/**
 * amount is a mutable string, so it can be replaced after construction; the ids default to "1",
 * paymentMode to 2 and currency to "GHS".
 */
data class TopUpCashRequest(
    @SerializedName("payerName") val payerName: String,
    @SerializedName("payerMobile") val payerMobile: String,
    @SerializedName("payerEmail") val payerEmail: String,
    @SerializedName("recipientMobile") val recipientMobile: String,
    val network: String,
    var amount: String,
    @SerializedName("merchtxnref") val merchantRefNumber: String,
    @SerializedName("terminalId") val terminalID: String,
    @SerializedName("terminalSN") val terminalSerial: String,
    @SerializedName("countryId") val countryId: String = "1",
    @SerializedName("operationId") val operatorId: String = "1",
    val paymentMode: Int = 2,
    val currency: String = "GHS"
)
