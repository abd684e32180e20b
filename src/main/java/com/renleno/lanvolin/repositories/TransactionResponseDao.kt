/*
 * Provides Room access to transaction_responses. Save replaces rows with the same key, and delete
 * takes varargs or a list. Reads come as a list, as a paging factory ordered by dateTime
 * descending, or as lookups on orderId.
 */
package com.renleno.lanvolin.repositories

import androidx.paging.DataSource
import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query

import com.lanvolin.epmslib.entities.TransactionResponse

import io.reactivex.Flowable
import io.reactivex.Single

@Dao
interface TransactionResponseDao {
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun save(vararg transactions: TransactionResponse)

    @Delete
    fun delete(vararg transactions: TransactionResponse)

    @Delete
    fun delete(transactions: List<TransactionResponse>)

    @Query("SELECT * FROM transaction_responses")
    fun getList(): List<TransactionResponse>

    @Query("SELECT * FROM transaction_responses ORDER BY dateTime DESC")
    fun getAll(): DataSource.Factory<Int, TransactionResponse>

    /**
     * The Flowable re-queries and emits a new list each time transaction_responses changes, and
     * the list is empty while no row has this orderId.
     */
    @Query("SELECT * FROM transaction_responses WHERE orderId = :orderId")
    fun getWhere(orderId: String): Flowable<List<TransactionResponse>>

    @Query("SELECT * FROM transaction_responses WHERE orderId = :orderId")
    fun getOneSingle(orderId: String): Single<TransactionResponse?>

    @Query("SELECT * FROM transaction_responses WHERE orderId = :orderId")
    fun getOne(orderId: String): TransactionResponse?
}
