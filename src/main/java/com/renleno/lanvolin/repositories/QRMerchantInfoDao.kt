/*
 * Stores and reads QRMerchantInfo. Get takes only the first row through LIMIT 1 and yields null if
 * there is none, while save replaces a row that has the same key.
 */
package com.renleno.lanvolin.repositories

import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query

import com.renleno.lanvolin.mvisa.QRMerchantInfo

@Dao
interface QRMerchantInfoDao {
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun save(data: QRMerchantInfo)

    @Delete
    fun delete(merchantInfo: QRMerchantInfo)

    @Query("SELECT * FROM QRMerchantInfo LIMIT 1")
    fun get(): QRMerchantInfo?
}
