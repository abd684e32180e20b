/*
 * Maps the snake_case JSON keys of a payment reply onto camelCase properties through Gson's
 * SerializedName annotations.
 */
package com.renleno.lanvolin.services

import com.google.gson.annotations.SerializedName

/**
 * statusCode must be a non-null Int, while the reference defaults to empty and the status to null.
 */
data class MoMoResponse (
    @SerializedName("status_code")
    val statusCode: Int,
    @SerializedName("status_message")
    val statusMessage: String?,
    @SerializedName("trans_ref_no")
    val transactionReference: String? = "",
    @SerializedName("trans_status")
    val transactionStatus: String? = null
)
