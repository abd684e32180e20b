/*
 * Holds the refund request that QRService.refundCustomer sends as the POST body. The reply comes
 * back wrapped as a QRRefundResponse.
 */
package com.renleno.lanvolin.mvisa

/**
 * Amount is the only numeric field. Every code, date and number is passed as a String exactly as
 * given.
 */
data class QRRefundRequest(
    val acquirerCountryCode: String,
    val transactionFeeAmt: String,
    val acquiringBin: String,
    val amount: Double,
    val cardAcceptor: QRCardAcceptor,
    val localTransactionDateTime: String,
    val merchantCategoryCode: String,
    val merchantVerificationValue: QRRefundMerchantVerificationValue,
    val recipientPrimaryAccountNumber: String,
    val retrievalReferenceNumber: String,
    val systemsTraceAuditNumber: String,
    val transactionCurrencyCode: String,
    val feeProgramIndicator: String,
    val transactionIdentifier: String,
    val settlementServiceIndicator: String
)
