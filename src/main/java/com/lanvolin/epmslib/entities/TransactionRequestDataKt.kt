/*
 * Copies a TransactionResponse's type, amount, authorization code, timestamp, STAN, RRN and
 * institution codes into OriginalDataElements, the type TransactionRequestData carries as
 * originalDataElements; JvmName fixes the Java-facing class name.
 */
@file:JvmName("TransactionRequestDataKt")

package com.lanvolin.epmslib.entities

fun TransactionResponse.toOriginalDataElements(): OriginalDataElements {
    return OriginalDataElements(
        originalTransactionType = this.transactionType,
        originalAmount = this.amount,
        originalAuthorizationCode = this.authCode,
        originalTransmissionDateTime = this.transmissionDateTime,
        originalSTAN = this.STAN,
        originalRRN = this.RRN,
        originalAcquiringInstitutionIdCode = this.acquiringInstitutionIdCode,
        originalForwardingInstCode = this.originalForwardingInstCode
    )
}
