/*
 * An EmvProcessor that supports no transactions: starting a card or card-not-present transaction,
 * or aborting one, each hands a RuntimeException saying "Not supported" to the inherited setError
 * instead of throwing.
 */
package com.renleno.lanvolin.utils

import androidx.appcompat.app.AppCompatActivity
import com.lanvolin.commons.generic.EmvProcessor
import com.lanvolin.commons.generic.Reader
import com.lanvolin.epmslib.entities.CnpData
import com.lanvolin.epmslib.entities.HostConfig
import com.lanvolin.epmslib.entities.TransactionRequestData

/**
 * The activity and host config go straight to EmvProcessor and are not kept here.
 */
class DummyProcessor(activity: AppCompatActivity, hostConfig: HostConfig) :
    EmvProcessor(activity, hostConfig) {

    override fun startTransaction(requestData: TransactionRequestData, reader: Reader) {
        setError(java.lang.RuntimeException("Not supported"))
    }

    override fun startCnpTransacton(requestData: TransactionRequestData, cnpData: CnpData) {
        setError(java.lang.RuntimeException("Not supported"))
    }

    override fun abortTransaction() {
        setError(java.lang.RuntimeException("Not supported"))
    }
}
