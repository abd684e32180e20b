/*
 * Gson model of a top-up reply: a status code and message, an optional reference, and an optional
 * transaction status.
 */
package com.renleno.lanvolin.services

import com.google.gson.annotations.SerializedName

/**
 * The transaction status is read from Trans_Status, TRANS_STATUS or trans_status.
 */
data class TopUpResponse(
    @SerializedName("status_code")
    var statusCode: Int,
    @SerializedName("status_message")
    val statusMessage: String?,
    @SerializedName("interpaytxnref")
    var interpayReference: String? = null,
    @SerializedName(value = "Trans_Status", alternate = ["TRANS_STATUS", "trans_status"])
    val transactionStatus: Int? = null
)
