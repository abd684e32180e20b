/*
 * Gson body for a mobile-money top-up request; annotated properties are written under their
 * SerializedName keys and the rest under their Kotlin property names.
 */
package com.renleno.lanvolin.services

import com.google.gson.annotations.SerializedName

/**
 * Payer, recipient, network, amount and terminal fields must be supplied, while country,
 * operation, payment mode and currency fall back to fixed defaults. Because amount and
 * voucherNumber are var, they can be changed after construction.
 */
data class TopUpMoMoRequest(
    @SerializedName("payerName")
    val payerName: String,
    @SerializedName("payerMobile")
    val payerMobile: String,
    @SerializedName("payerEmail")
    val payerEmail: String,
    @SerializedName("recipientMobile")
    val recipientMobile: String,
    val network: String,
    var amount: String,
    @SerializedName("merchtxnref")
    val merchantRefNumber: String,
    @SerializedName("terminalId")
    val terminalID: String,
    @SerializedName("terminalSN")
    val terminalSerial: String,
    @SerializedName("countryId")
    val countryId: String = "1",
    @SerializedName("operationId")
    val operatorId: String = "1",
    val paymentMode: Int = 2,
    val currency: String = "GHS",
    var voucherNumber: String? = ""
)
