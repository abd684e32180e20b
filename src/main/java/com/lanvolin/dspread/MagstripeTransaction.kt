/*
 * Runs a magstripe transaction as the contactless path does, then stamps the result with the
 * cardholder name and a fixed magstripe label before notifying.
 */
package com.lanvolin.dspread

import com.lanvolin.epmslib.entities.CardData

fun processMagstripe(impl: DeviceHandler.CQPOSServiceImpl, cardData: CardData, cardHolderName: String) {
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
        // The labelling sits inside runCatching, so an exception here is reported as a failure.
        impl.deviceHandler.nibssTransactionResult?.apply {
            cardHolder = cardHolderName
            cardLabel = "Magstripe"
        }
    }.onFailure {
        impl.notifyResult(RuntimeException(it))
    }.onSuccess {
        impl.notifyResult()
    }
}
