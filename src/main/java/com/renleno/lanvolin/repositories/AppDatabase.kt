/*
 * Declares the Room database that holds the transaction response, config, key holder, MoMo,
 * airtime and QR tables, and hands out one DAO per area. Room generates each abstract accessor.
 * Converters and TypeConverters together tell Room how to store the enum-typed columns as
 * integers.
 */
package com.renleno.lanvolin.repositories

import androidx.room.Database
import androidx.room.RoomDatabase

import com.lanvolin.epmslib.entities.ConfigData
import com.lanvolin.epmslib.entities.KeyHolder
import com.lanvolin.epmslib.entities.TransactionResponse
import com.renleno.lanvolin.entities.AirtimeRecord
import com.renleno.lanvolin.entities.MomoRecord
import com.renleno.lanvolin.mvisa.QRMerchantInfo
import com.renleno.lanvolin.mvisa.QRPaymentRecord

/**
 * Adding, removing or changing any listed entity changes the schema. The version must then be
 * raised along with a migration, or Room fails when it opens an existing database file.
 */
@Database(
        entities = [
            TransactionResponse::class,
            ConfigData::class,
            KeyHolder::class,
            MomoRecord::class,
            AirtimeRecord::class,
            QRMerchantInfo::class,
            QRPaymentRecord::class
        ],
        version = 1,
        exportSchema = false
)
@androidx.room.TypeConverters(Converters::class, TypeConverters::class)
abstract class AppDatabase : RoomDatabase() {
    abstract fun transactionResponseDao(): TransactionResponseDao
    abstract fun configDataDao(): ConfigDataDao
    abstract fun keyHolderDao(): KeyHolderDao
    abstract fun momoDao(): MoMoDao
    abstract fun airtimeDao(): AirtimeRecordDao
    abstract fun qrMerchantInfoDao(): QRMerchantInfoDao
    abstract fun qrRecordDao(): QRRecordDao

    abstract fun dashBoardDao(): DashBoardDao
}
