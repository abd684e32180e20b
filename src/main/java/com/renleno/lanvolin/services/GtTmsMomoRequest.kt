/*
 * Mobile money request body for Gson; only the last two fields have defaults (empty strings), so
 * callers may leave them out.
 */
package com.renleno.lanvolin.services

import com.google.gson.annotations.SerializedName

data class GtTmsMomoRequest(
    val terminalId: String,
    val amount: String,
    val network: String,
    val mobileNumber: String,
    val referenceId: String,
    val transId: String,
    val remarks: String,
    val terminalSn: String,
    val serviceName: String,
    val merchantReference: String,
    val currency: String,
    @SerializedName( "vourcherCode")
    val voucherCode: String? = "",
    @SerializedName( "callbackURL")
    val callbackUrl: String? = "",
)
