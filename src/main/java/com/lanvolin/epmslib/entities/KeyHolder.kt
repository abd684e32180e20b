package com.lanvolin.epmslib.entities

import androidx.room.Entity
import androidx.room.PrimaryKey
import com.lanvolin.epmslib.utils.TripleDES

/**
 * The terminal keys (hex); one row. The master key is clear, the session and PIN keys are kept
 * encrypted under it.
 */
@Entity(tableName = "key_holder")
data class KeyHolder(
    val masterKey: String = "",
    val sessionKey: String = "",
    val pinKey: String = "",
    val macKey: String = "",
    @PrimaryKey val id: Int = 1
)

val KeyHolder.clearPinKey: String get() = TripleDES.decrypt(pinKey, masterKey)

fun KeyHolder.getClearSessionKey(): String = TripleDES.decrypt(sessionKey, masterKey)
