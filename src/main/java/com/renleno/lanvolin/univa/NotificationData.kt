/*
 * Holds one transaction's values as a flat data class that Gson can map to and from JSON, with
 * equals, hashCode and copy generated from all the listed properties.
 */
package com.renleno.lanvolin.univa

import com.google.gson.annotations.SerializedName

/**
 * All properties are declared non-null. The paymentMode property uses the JSON key spelled
 * "paymenetMode", so renaming the Kotlin property does not change that key.
 */
data class NotificationData(
    val terminalId: String,
    val transactionType: Int,
    val pan: String,
    val amount: String,
    val stan: String,
    val expiryDate: String,
    val merchantCategoryCode: String,
    val posEntryMode: String,
    val cardSequenceNumber: String,
    val rrn: String,
    val authID: String,
    val aiic: String,
    val currencyCode: String,
    val pinVerificationMode: String,
    val posConditionCode: String,
    val transactionStatus: String,
    val cardHolderName: String,
    val gpsLocation: String,
    val errorCode: String,
    val errorMessage: String,
    @SerializedName("paymenetMode") val paymentMode: Int
)
