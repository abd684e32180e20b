/*
 * The values a confirmation screen shows for one transaction, with the date already formatted as
 * text.
 */
package com.renleno.lanvolin.ui

import com.lanvolin.epmslib.entities.TransactionType

data class TransactionConfirmationData(
    val transactionType: TransactionType,
    val RRN: String,
    val amount: Long,
    val otherAmount: Long,
    val date: String
)
