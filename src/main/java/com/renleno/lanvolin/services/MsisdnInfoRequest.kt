/*
 * Credentials plus msisdn; SerializedName sends appId under the app_id key for Gson.
 */
package com.renleno.lanvolin.services

import com.google.gson.annotations.SerializedName

data class MsisdnInfoRequest(
    @SerializedName("app_id") val appId: String,
    @SerializedName("app_key") val app_key: String,
    val msisdn: String
)
