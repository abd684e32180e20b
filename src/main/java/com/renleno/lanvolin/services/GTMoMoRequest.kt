/*
 * Debit request body: serviceDetails JSON plus service name, merchant reference and default
 * credentials.
 */
package com.renleno.lanvolin.services

import com.google.gson.annotations.SerializedName

import java.security.SecureRandom
import kotlin.math.abs

/**
 * Omitting merchantReference draws a fresh SecureRandom value per instance.
 */
data class GTMoMoRequest(
    val serviceDetails: String,
    @SerializedName("serviename") val serviceName: String = GT_MOMO_DEBIT_SERVICE_NAME,
    @SerializedName("merchantreference") val merchantReference: String = abs(SecureRandom().nextLong()).toString(),
    val merchantKey: String = SOURCE_KEY,
    val merchantToken: String = TOKEN,
)
