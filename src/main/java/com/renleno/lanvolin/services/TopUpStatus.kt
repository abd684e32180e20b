/*
 * Gson body pairing terminalId with a merchant reference serialized as merchtxnref.
 */
package com.renleno.lanvolin.services

import com.google.gson.annotations.SerializedName

data class TopUpStatus(
    val terminalId: String,
    @SerializedName("merchtxnref")
    val merchantRefNumber: String
)
