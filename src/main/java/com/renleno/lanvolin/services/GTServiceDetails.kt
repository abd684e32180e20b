package com.renleno.lanvolin.services

import com.google.gson.annotations.SerializedName

/**
 * Typed mirror of the serviceDetails JSON, whose ReferecnceID key matches getGTMoMoServiceDetails.
 */
data class GTServiceDetails(
    val amount: String,
    val network: String,
    val mobileNumber: String,
    val remarks: String,
    val transId: String,
    @SerializedName("ReferecnceID") val referenceID: String
)
