/*
 * Gson maps the JSON keys mvvVisaAssigned and mvvAcquirerAssigned to these two fields, and either
 * may be null.
 */
package com.renleno.lanvolin.mvisa

import com.google.gson.annotations.SerializedName

data class QRRefundMerchantVerificationValue(
    @SerializedName("mvvVisaAssigned")
    val visaAssignedVerificationValue: String?,
    @SerializedName("mvvAcquirerAssigned")
    val acquirerAssignedVerificationValue: String?
)
