/*
 * Wraps one QRPaymentRecord, exposed as the payment property.
 */
package com.renleno.lanvolin.mvisa

data class QRPaymentResponse(
    val payment: QRPaymentRecord
)
