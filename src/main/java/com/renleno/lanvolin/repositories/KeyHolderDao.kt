/*
 * Saves, deletes and reads KeyHolder in key_holder. Save replaces any row that shares its primary
 * key, and get returns null when the table is empty.
 */
package com.renleno.lanvolin.repositories

import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query

import com.lanvolin.epmslib.entities.KeyHolder

@Dao
interface KeyHolderDao {
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun save(data: KeyHolder)

    @Delete
    fun delete(keyHolder: KeyHolder)

    @Query("SELECT * FROM key_holder")
    fun get(): KeyHolder?
}
