package com.renleno.lanvolin.services

import com.lanvolin.epmslib.entities.TransactionResponse

/**
 * Characters of DATETIME are copied into the RRN, transmission time and local date/time fields.
 */
val CnpResponse.toTransactionResponse get(): TransactionResponse {
    val response = TransactionResponse()
    response.STAN = getSTAN()
    response.authCode = getAUTHID()
    response.RRN = getDATETIME()
    response.responseCode = getResponse_code()
    response.transmissionDateTime = getDATETIME()
    response.transactionTimeInMillis = System.currentTimeMillis()

    // A DATETIME shorter than six characters makes this line or the next one throw.
    response.localDate_13 = getDATETIME().substring(2, 4)
    response.localTime_12 = getDATETIME().substring(6)
    return response
}

/**
 * The arguments fill PAN, CVV, EXPDATE, TERMID and MID, in that order.
 */
private const val CNP_QUERY_FORMAT = "action=TAMS_WEBAPI&control=ISO&CHANEL=ENGAGE&PAN=%s&CVV=%s&EXPDATE=%s&TERMID=%s&MID=%s&TRANSTYPE=$TRANSACTION_TYPE&responce=json"
private const val CNP_SERVICE_PATH = "/eftpos/devinterface/transactionadvice.php?"

private const val TRANSACTION_TYPE = "01"
