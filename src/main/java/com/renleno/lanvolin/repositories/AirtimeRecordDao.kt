/*
 * Provides Room access to AirtimeRecord rows, looked up by merchantTransactionReference. Writes
 * are plain blocking calls. Reads come back as a list, a paging factory, an RxJava Flowable that
 * re-emits whenever the table changes, or a Single.
 */
package com.renleno.lanvolin.repositories

import androidx.paging.DataSource
import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import androidx.room.Update

import com.renleno.lanvolin.entities.AirtimeRecord

import io.reactivex.Flowable
import io.reactivex.Single

@Dao
interface AirtimeRecordDao {
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun save(vararg records: AirtimeRecord)

    @Update
    fun update(vararg records: AirtimeRecord)

    @Delete
    fun delete(vararg records: AirtimeRecord)

    @Delete
    fun delete(records: List<AirtimeRecord>)

    @Query("SELECT * FROM AirtimeRecord")
    fun getList(): List<AirtimeRecord>

    @Query("SELECT * FROM AirtimeRecord ORDER BY merchantTransactionReference DESC")
    fun getAll(): DataSource.Factory<Int, AirtimeRecord>

    /**
     * LIKE ignores ASCII case and treats any % or _ inside orderId as a wildcard, so one argument
     * can match several rows.
     */
    @Query("SELECT * FROM AirtimeRecord WHERE merchantTransactionReference LIKE :orderId")
    fun getWhere(orderId: String): Flowable<List<AirtimeRecord>>

    /**
     * If no row matches, Room's Single signals an error instead of emitting a value.
     */
    @Query("SELECT * FROM AirtimeRecord WHERE merchantTransactionReference LIKE :orderId LIMIT 1")
    fun getOneSingle(orderId: String): Single<AirtimeRecord>

    @Query("SELECT * FROM AirtimeRecord WHERE merchantTransactionReference LIKE :orderId LIMIT 1")
    fun getOne(orderId: String): AirtimeRecord

    @Query("SELECT * FROM AirtimeRecord ORDER BY merchantTransactionReference DESC")
    fun observeAll(): Flowable<List<AirtimeRecord>>
}
