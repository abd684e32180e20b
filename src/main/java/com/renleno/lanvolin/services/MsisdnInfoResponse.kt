/*
 * Gson maps the status, country, operator and currency keys of an MSISDN lookup reply onto
 * readable names.
 */
package com.renleno.lanvolin.services

import com.google.gson.annotations.SerializedName

data class MsisdnInfoResponse(
    @SerializedName("status_code") val statusCode: Int,
    @SerializedName("status_message") val statusMessage: String?,
    @SerializedName("countryid") val countryId: Int,
    @SerializedName("country") val countryName: String,
    @SerializedName("oprid") val operatorId: Int,
    @SerializedName("oprName") val operatorName: String,
    @SerializedName("currency") val currencyCode: String
)
