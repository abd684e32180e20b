package com.renleno.lanvolin.services

import com.lanvolin.epmslib.entities.TransactionResponse

/**
 * Characters of DATETIME are copied into the RRN, transmission time and local date/time fields.
 */
val CnpResponse.toTransactionResponse get(): TransactionResponse {
    val response = TransactionResponse()
    response.setSTAN(getSTAN())
    response.setAuthCode(getAUTHID())
    response.setRRN(getDATETIME())
    response.setResponseCode(getResponse_code())
    response.setTransmissionDateTime(getDATETIME())
    response.setTransactionTimeInMillis(System.currentTimeMillis())

    // A DATETIME shorter than six characters makes this line or the next one throw.
    response.setLocalDate_13(getDATETIME().substring(2, 4))
    response.setLocalTime_12(getDATETIME().substring(6))
    return response
}

/**
 * The arguments fill PAN, CVV, EXPDATE, TERMID and MID, in that order.
 */
private const val CNP_QUERY_FORMAT = "action=TAMS_WEBAPI&control=ISO&CHANEL=ENGAGE&PAN=%s&CVV=%s&EXPDATE=%s&TERMID=%s&MID=%s&TRANSTYPE=$TRANSACTION_TYPE&responce=json"
private const val CNP_SERVICE_PATH = "/eftpos/devinterface/transactionadvice.php?"

private const val TRANSACTION_TYPE = "01"
