/*
 * Shared logging helpers, which write debug and error lines under one tag and return Log's result,
 * and a mapping from the library's transaction types to the reader SDK's. The mapping collapses
 * many types into a few SDK types, and any unlisted type falls back to GOODS.
 */
@file:JvmName("DeviceHandlerKt")

package com.lanvolin.dspread

import android.util.Log
import com.lanvolin.epmslib.entities.TransactionType
import com.dspread.xpos.QPOSService.TransactionType.CASHDEPOSIT
import com.dspread.xpos.QPOSService.TransactionType.GOODS
import com.dspread.xpos.QPOSService.TransactionType.INQUIRY
import com.dspread.xpos.QPOSService.TransactionType.PREAUTH
import com.dspread.xpos.QPOSService.TransactionType.REFUND
import com.dspread.xpos.QPOSService.TransactionType.SALES_NEW
import com.dspread.xpos.QPOSService.TransactionType.TRANSFER
import com.dspread.xpos.QPOSService.TransactionType.UPDATE_PIN

private const val KEY_INDEX = 0
private const val TAG = "DEVICEHANDLER"
internal fun logTrace(text: String): Int = Log.d(TAG, text)
internal fun logError(text: String): Int = Log.e(TAG, text)

/**
 * Several types share one SDK value: for example, VOID, CASH_ADVANCE and
 * PRE_AUTHORIZATION_COMPLETION are all sent as SALES_NEW, and REVERSAL is sent as REFUND.
 */
internal val TransactionType.toQposTransactionType
    get() = when (this) {
        TransactionType.PURCHASE -> SALES_NEW
        TransactionType.CASH_ADVANCE -> SALES_NEW
        TransactionType.PURCHASE_WITH_ADDITIONAL_DATA -> SALES_NEW
        TransactionType.PRE_AUTHORIZATION -> PREAUTH
        TransactionType.PRE_AUTHORIZATION_COMPLETION -> SALES_NEW
        TransactionType.VOID -> SALES_NEW
        TransactionType.PURCHASE_WITH_CASH_BACK -> SALES_NEW
        TransactionType.DEPOSIT -> CASHDEPOSIT
        TransactionType.REFUND -> REFUND
        TransactionType.REVERSAL -> REFUND
        TransactionType.TRANSFER -> TRANSFER
        TransactionType.BALANCE -> INQUIRY
        TransactionType.MINI_STATEMENT -> INQUIRY
        TransactionType.LINK_ACCOUNT_INQUIRY -> INQUIRY
        TransactionType.PIN_CHANGE -> UPDATE_PIN
        TransactionType.PREPAID -> GOODS
        TransactionType.BILL_PAYMENT -> GOODS
        else -> GOODS
    }
