/*
 * Converts a TransactionResponse into TransactionConfirmationData. It copies the type, RRN and
 * both amounts, and formats the transaction time as a medium date and short time, using the
 * default locale and time zone.
 */
@file:JvmName("TransactionConfirmationDataKt")

package com.renleno.lanvolin.ui

import com.lanvolin.epmslib.entities.TransactionResponse
import java.text.DateFormat
import java.util.Date

fun TransactionResponse.toConfirmationData(): TransactionConfirmationData {
    return TransactionConfirmationData(
        transactionType = transactionType,
        RRN = RRN,
        amount = amount,
        otherAmount = otherAmount,
        date = DateFormat.getDateTimeInstance(DateFormat.MEDIUM, DateFormat.SHORT)
            .format(Date(transactionTimeInMillis))
    )
}
