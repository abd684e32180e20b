/*
 * Payment request values; the currency code defaults to GHANA_CURRENCY_CODE when the caller omits
 * it.
 */
package com.renleno.lanvolin.mvisa

import com.renleno.lanvolin.extensions.GHANA_CURRENCY_CODE

data class QRMerchantPaymentRequest(
    val amount: String,
    val billId: String,
    val merchantId: String,
    val terminalId: String,
    val currencyCode: String = GHANA_CURRENCY_CODE
)
