/*
 * Provides Room access to QRPaymentRecord rows: blocking save and delete, a full list, a paging
 * factory ordered by createdAt descending, and lookups by billId.
 */
package com.renleno.lanvolin.repositories

import androidx.paging.DataSource
import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query

import com.renleno.lanvolin.mvisa.QRPaymentRecord

import io.reactivex.Flowable
import io.reactivex.Single

@Dao
interface QRRecordDao {
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun save(vararg transactions: QRPaymentRecord)

    @Delete
    fun delete(vararg transactions: QRPaymentRecord)

    @Delete
    fun delete(transactions: List<QRPaymentRecord>)

    @Query("SELECT * FROM QRPaymentRecord")
    fun getList(): List<QRPaymentRecord>

    @Query("SELECT * FROM QRPaymentRecord ORDER BY createdAt DESC")
    fun getAll(): DataSource.Factory<Int, QRPaymentRecord>

    /**
     * billId goes through LIKE, so % and _ inside it act as wildcards and ASCII case is ignored.
     */
    @Query("SELECT * FROM QRPaymentRecord WHERE billId LIKE :billId")
    fun getWhere(billId: String): Flowable<List<QRPaymentRecord>>

    /**
     * With no match this Single fails with an error, while getOne below returns null instead.
     */
    @Query("SELECT * FROM QRPaymentRecord WHERE billId LIKE :billId LIMIT 1")
    fun getOneSingle(billId: String): Single<QRPaymentRecord>

    @Query("SELECT * FROM QRPaymentRecord WHERE billId LIKE :billId LIMIT 1")
    fun getOne(billId: String): QRPaymentRecord?
}
