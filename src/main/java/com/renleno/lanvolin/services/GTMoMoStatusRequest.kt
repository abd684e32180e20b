/*
 * Status query body: a merchant reference with the same default credentials as debits.
 */
package com.renleno.lanvolin.services

import com.google.gson.annotations.SerializedName

data class GTMoMoStatusRequest(
    @SerializedName("merchantreference") val merchantReference: String,
    val merchantKey: String = SOURCE_KEY,
    val merchantToken: String = TOKEN,
)
