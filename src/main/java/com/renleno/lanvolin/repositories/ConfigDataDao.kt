/*
 * Saves, deletes and reads ConfigData in config_data. Save replaces a row with the same primary
 * key, and get returns null when the table is empty.
 */
package com.renleno.lanvolin.repositories

import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query

import com.lanvolin.epmslib.entities.ConfigData

@Dao
interface ConfigDataDao {
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun save(data: ConfigData)

    @Delete
    fun delete(configData: ConfigData)

    @Query("SELECT * FROM config_data")
    fun get(): ConfigData?
}
