/*
 * Request body for a transaction status query, serialized with Gson; annotated properties go out
 * under their annotated JSON keys, the rest under their own names.
 */
package com.renleno.lanvolin.services

import com.google.gson.annotations.SerializedName

data class GetStatusRequest(
    @SerializedName("merchtxnref")
    val merchantRefNumber: String,

    @SerializedName("interpaytxnref")
    val interpayReference: String?,

    @SerializedName("app_id")
    val appId: String,

    @SerializedName("app_key")
    val app_key: String,

    val tid: String,
    val mid: String,

    val terminalSN: String
)
