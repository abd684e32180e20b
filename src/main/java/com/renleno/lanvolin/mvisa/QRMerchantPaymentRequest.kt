package com.renleno.lanvolin.mvisa

/**
 * Callers may omit currencyCode; amount stays a String with no parsing.
 */
data class QRMerchantPaymentRequest(
    val amount: String,
    val billId: String,
    val merchantId: String,
    val terminalId: String,
    val currencyCode: String = "936"
)
