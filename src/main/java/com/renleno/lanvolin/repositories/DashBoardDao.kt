/*
 * Supplies live counts over transaction_responses, momo_records and AirtimeRecord. Each count is
 * LiveData that Room re-queries and pushes again whenever the table behind it changes.
 */
package com.renleno.lanvolin.repositories

import androidx.lifecycle.LiveData
import androidx.room.Dao
import androidx.room.Query

import com.lanvolin.epmslib.entities.TransactionType

@Dao
interface DashBoardDao {
    /**
     * Each TransactionType in restrictions is bound through Converters as its ordinal; by default
     * these are REVERSAL and REFUND. Rows whose type is NULL are added back explicitly, because
     * NULL NOT IN a list yields NULL rather than true and would drop them.
     */
    @Query("SELECT COUNT(transactionId) FROM transaction_responses WHERE isoRequestMessageType = 0 AND approved = 1 AND ((isoTransactionType NOT IN (:restrictions)) OR (isoTransactionType IS NULL))")
    fun totalCardApproved(restrictions: Array<TransactionType> = exclusions): LiveData<Long>

    @Query("SELECT COUNT(transactionId) FROM transaction_responses WHERE isoRequestMessageType = 0 AND approved = 0 AND ((isoTransactionType NOT IN (:restrictions)) OR (isoTransactionType IS NULL))")
    fun totalCardDeclined(restrictions: Array<TransactionType> = exclusions): LiveData<Long>

    @Query("SELECT COUNT(orderId) FROM momo_records WHERE statusCode = 1")
    fun totalMoMoApproved(): LiveData<Long>

    /**
     * Rows whose statusCode is NULL satisfy neither = 1 nor <> 1, so they appear in neither the
     * approved nor the declined count.
     */
    @Query("SELECT COUNT(orderId) FROM momo_records WHERE statusCode <> 1")
    fun totalMoMoDeclined(): LiveData<Long>

    @Query("SELECT COUNT(merchantTransactionReference) FROM AirtimeRecord WHERE statusCode = 1")
    fun totalAirtimeApproved(): LiveData<Long>

    @Query("SELECT COUNT(merchantTransactionReference) FROM AirtimeRecord WHERE statusCode <> 1")
    fun totalAirtimeDeclined(): LiveData<Long>

    @Query("SELECT COUNT(merchantTransactionReference) FROM AirtimeRecord")
    fun airtimeTransactionCount(): LiveData<Int>

    @Query("SELECT COUNT(transactionId) FROM transaction_responses WHERE isoRequestMessageType = 0")
    fun cardTransactionCount(): LiveData<Int>

    @Query("SELECT COUNT(orderId) FROM momo_records")
    fun momoTransactionCount(): LiveData<Int>
}
