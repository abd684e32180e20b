@file:JvmName("TransactionRequestDataKt")

package com.lanvolin.epmslib.entities

/**
 * Copies each identifying field of this response unchanged, so a later TransactionRequestData can
 * reference it.
 */
fun TransactionResponse.toOriginalDataElements(): OriginalDataElements {
    return OriginalDataElements(
        transactionType = this.transactionType,
        amount = this.amount,
        authCode = this.authCode,
        transmissionDateTime = this.transmissionDateTime,
        STAN = this.STAN,
        RRN = this.RRN,
        acquiringInstCode = this.acquiringInstCode,
        originalForwardingInstCode = this.originalForwardingInstCode
    )
}
