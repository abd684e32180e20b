/*
 * Parcelable top-up details. Amount and merchantTransactionReference are mutable, and the
 * reference defaults to the creation time in milliseconds as a string. Network must match a
 * MoMoNetwork constant name for bind to work.
 */
package com.renleno.lanvolin.entities

import android.os.Parcelable
import com.renleno.lanvolin.fragments.TopUpType
import kotlinx.parcelize.Parcelize

@Parcelize
data class AirtimeData(
    val type: TopUpType,
    val payerName: String,
    val payerPhone: String,
    val recipientPhone: String,
    val network: String,
    val payerEmail: String? = null,
    var amount: Long = 0L,
    var merchantTransactionReference: String = System.currentTimeMillis().toString()
) : Parcelable
