/*
 * Sends the card data online through the transaction processor, blocking the calling thread, and
 * hands the host response code and DE55 to setOnlineResponse.
 */
package com.lanvolin.dspread

import com.lanvolin.epmslib.entities.CardData

fun runOnlineProcess(cardData: CardData, impl: DeviceHandler.CQPOSServiceImpl, tlv: String?) {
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
        // Any failure still calls setOnlineResponse, with null for both the code and DE55.
        impl.deviceHandler.setOnlineResponse(null, null)
    }.onSuccess {
        impl.deviceHandler.setOnlineResponse(
            impl.deviceHandler.nibssTransactionResult?.responseCode,
            impl.deviceHandler.nibssTransactionResult?.responseDE55
        )
    }
}
