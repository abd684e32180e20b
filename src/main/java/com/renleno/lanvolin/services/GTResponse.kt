package com.renleno.lanvolin.services

import com.google.gson.annotations.SerializedName

/**
 * Response for both calls; Gson maps the capitalised Status, Message and Details keys.
 */
data class GTResponse(
    @SerializedName("Status") val status: Int,
    @SerializedName("Message") val message: String,
    @SerializedName("Details") val details: String? = null,
    val transactionid: String? = null,
)
