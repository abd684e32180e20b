/*
 * Lets Room store TransactionType by its ordinal and IsoAccountType by its numeric code, and
 * converts both back when rows are read.
 */
package com.renleno.lanvolin.repositories

import androidx.room.TypeConverter

import com.lanvolin.epmslib.entities.TransactionType
import com.lanvolin.epmslib.utils.IsoAccountType

class Converters {
    @TypeConverter
    fun transactionTypeToInt(transactionType: TransactionType): Int {
        // Stored ints follow declaration order, so reordering TransactionType constants changes
        // what existing rows decode to.
        return transactionType.ordinal
    }

    @TypeConverter
    fun intToTransactionType(value: Int): TransactionType = TransactionType.values()[value]

    @TypeConverter
    fun accountTypeToInt(accountType: IsoAccountType): Int {
        return accountType.code.toInt()
    }

    @TypeConverter
    fun intToAccountType(value: Int): IsoAccountType = IsoAccountType.parseIntAccountType(value)
}
