/*
 * Holds the process-wide POS implementation and Context extensions that cast applicationContext to
 * reach the app's database, Retrofit clients and terminal serial.
 */
@file:JvmName("BluAppKt")

package com.renleno.lanvolin

import android.content.Context
import com.lanvolin.commons.generic.SmartAppInterface
import com.lanvolin.dspread.DSpreadInterface
import com.renleno.lanvolin.repositories.AppDatabase
import com.renleno.lanvolin.utils.DummySmartApp
import retrofit2.Retrofit

const val EMV_CONFIG_LOADED = "emv_config_loaded"
val smartPosImpl: SmartAppInterface = DSpreadInterface()

/**
 * Each cast throws ClassCastException if the application class is not BluApp.
 */
val Context.db: AppDatabase get() = (this.applicationContext as BluApp).db
val Context.terminalSerial: String get() = (this.applicationContext as SmartAppInterface).terminalSerial
val Context.interpayRetrofit: Retrofit get() = (this.applicationContext as BluApp).interpayRetrofit
val Context.airtimeInterpayRetrofit: Retrofit get() = (this.applicationContext as BluApp).interpayAirtimeRetrofit
/**
 * Checks the type of the shared implementation, not of the context.
 */
val Context.isGeneric: Boolean get() = smartPosImpl is DummySmartApp
