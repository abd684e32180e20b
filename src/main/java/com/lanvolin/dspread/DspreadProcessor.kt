/*
 * Adapts the shared EmvProcessor to this reader. Card-present transactions and aborts go to the
 * DeviceHandler obtained for the activity. Card-not-present requests skip the reader and go
 * straight to the host processor, with state, response and error reported through the base class.
 */
package com.lanvolin.dspread

import androidx.appcompat.app.AppCompatActivity
import com.lanvolin.commons.generic.EmvProcessor
import com.lanvolin.commons.generic.ProcessState
import com.lanvolin.commons.generic.Reader
import com.lanvolin.epmslib.entities.CardData
import com.lanvolin.epmslib.entities.CnpData
import com.lanvolin.epmslib.entities.HostConfig
import com.lanvolin.epmslib.entities.TransactionRequestData

class DspreadProcessor(activity: AppCompatActivity, hostConfig: HostConfig) :
    EmvProcessor(activity, hostConfig) {

    /**
     * A custom getter, so getInstance runs on every access instead of the result being kept in a
     * field.
     */
    val deviceHandler get() = DeviceHandler.getInstance(this.activity)

    override fun startTransaction(
        requestData: TransactionRequestData,
        reader: Reader
    ) {
        deviceHandler.startTransaction(this, requestData, hostConfig)
    }

    override fun abortTransaction() {
        deviceHandler.abortTransaction()
    }

    /**
     * A card keyed in has no reader part: the request goes straight to the host.
     */
    override fun startCnpTransacton(
        requestData: TransactionRequestData,
        cnpData: CnpData
    ) {
        setState(ProcessState(ProcessState.States.PROCESSING, "Processing online"))
        processor.processTransaction(activity, requestData, CardData(cnpData)).subscribe({
            // No card was read, so the response takes its cardholder name from the keyed-in data
            // and its label is fixed to "CNP".
            setResponse(it.apply { cardHolder = cnpData.cardHolderName; cardLabel = "CNP" })
        }, ::setError)
    }
}
