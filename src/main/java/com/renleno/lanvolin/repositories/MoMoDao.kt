/*
 * Provides Room access to momo_records: blocking save, update and delete, plus reads as a list, as
 * a paging factory ordered by longTime descending, and as RxJava lookups on orderId.
 */
package com.renleno.lanvolin.repositories

import androidx.paging.DataSource
import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import androidx.room.Update

import com.renleno.lanvolin.entities.MomoRecord

import io.reactivex.Flowable
import io.reactivex.Single

@Dao
interface MoMoDao {
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun save(vararg records: MomoRecord)

    @Update
    fun update(vararg records: MomoRecord)

    @Delete
    fun delete(vararg records: MomoRecord)

    @Delete
    fun delete(records: List<MomoRecord>)

    @Query("SELECT * FROM momo_records")
    fun getList(): List<MomoRecord>

    @Query("SELECT * FROM momo_records ORDER BY longTime DESC")
    fun getAll(): DataSource.Factory<Int, MomoRecord>

    /**
     * This uses = rather than the LIKE in the airtime and QR lookups, so no wildcard characters
     * apply to orderId.
     */
    @Query("SELECT * FROM momo_records WHERE orderId = :orderId")
    fun getWhere(orderId: String): Flowable<List<MomoRecord>>

    /**
     * The query has no LIMIT; when several rows share an orderId, Room builds the result from the
     * first row the query returns.
     */
    @Query("SELECT * FROM momo_records WHERE orderId = :orderId")
    fun getOneSingle(orderId: String): Single<MomoRecord?>

    @Query("SELECT * FROM momo_records WHERE orderId = :orderId")
    fun getOne(orderId: String): MomoRecord?

    @Query("SELECT * FROM momo_records ORDER BY longTime DESC LIMIT 20")
    fun observeAll(): Flowable<List<MomoRecord>>
}
