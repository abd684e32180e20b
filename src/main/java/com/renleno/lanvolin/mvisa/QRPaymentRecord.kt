package com.renleno.lanvolin.mvisa

import android.os.Parcelable
import com.renleno.lanvolin.ui.ReportItem
import kotlinx.parcelize.Parcelize
import java.util.Date

/**
 * One QR payment as the gateway returns it and the QRPaymentRecord table keeps it (billId is the
 * key). amount is in minor units and createdAt in epoch milliseconds, both as strings.
 */
@Parcelize
data class QRPaymentRecord(
    val id: Int,
    val uniqueKey: String?,
    val merchantId: String?,
    val amount: String,
    val currency: String?,
    val terminalId: String?,
    val billId: String,
    val status: String,
    val createdAt: String,
    val encMerchantPan: String?,
    val encConsumerName: String?,
    val transactionFeeAmount: String?,
    val billIdFormat: String?,
    val refId: String?,
    val otherPhoneNumber: String?,
    val otherEmailAddress: String?,
    val messageType: String?,
    val authIdResponse: String?,
    val responseCode: String?,
    val rejectionCode: String?,
    val encConsumerPan: String?,
    val transactionAmount: String?,
    val transmissionDateAndTime: String?,
    val systemAuditTraceNumber: String?,
    val localTransactionTime: String?,
    val localTransactionDate: String?,
    val originatorCountryCode: String?,
    val originatorBIN: String?,
    val retrievalReferenceNumber: String?,
    val transactionCurrencyCode: String?,
    val visaTransactionId: String?,
    val decimalPointIndicator: String?,
    val encAgentName: String?,
    val agentCity: String?,
    val velocityLimitIndicator: String?,
    val updatedAt: String?
) : Parcelable, ReportItem {
    override val date: Date
        get() = Date(createdAt.toLong())
}
