/*
 * Runs a contactless transaction through the transaction processor, blocking until it finishes,
 * and calls notifyResult with no error on success or with the failure wrapped in RuntimeException.
 */
package com.lanvolin.dspread

import com.lanvolin.epmslib.entities.CardData

fun processContactless(impl: DeviceHandler.CQPOSServiceImpl, cardData: CardData){
    runCatching {
        impl.deviceHandler.run {
            nibssTransactionResult = transactionProcessor
                .processTransaction(
                    context,
                    transactionRequestData,
                    cardData
                )
                .blockingGet()
        }
    }.onFailure {
        impl.notifyResult(RuntimeException(it))
    }.onSuccess {
        impl.notifyResult()
    }
}
