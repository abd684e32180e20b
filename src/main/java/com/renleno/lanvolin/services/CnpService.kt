/*
 * Sends a card payment to the transactionadvice path under the context's base TMS URL, and turns
 * the JSON reply into a TransactionResponse. cnpPaymentAsync builds the query from the card,
 * terminal and merchant and posts it with the context's OkHttp client on the IO dispatcher. It
 * returns a Deferred holding a Result, so callers await it and check for success rather than
 * catching. The toTransactionResponse extension then maps a CnpResponse onto the library's
 * TransactionResponse.
 */
package com.renleno.lanvolin.services

import android.content.Context

import com.lanvolin.epmslib.entities.TransactionResponse
import com.renleno.lanvolin.extensions.XML
import com.renleno.lanvolin.extensions.baseTMSUrl
import com.renleno.lanvolin.extensions.connectionData
import com.renleno.lanvolin.extensions.logTrace
import com.renleno.lanvolin.extensions.okHttpClient
import com.renleno.lanvolin.utils.gson
import com.devmarvel.creditcardentry.library.CreditCard

import kotlinx.coroutines.CompletableJob
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.async

import kotlin.coroutines.CoroutineContext

import okhttp3.Request
import okhttp3.RequestBody

object CnpService : CoroutineScope {
    /**
     * Parent of every request coroutine. Each failure is caught into a Result, so one failed call
     * does not cancel this job and later calls can still start.
     */
    val job: CompletableJob = Job()
    override val coroutineContext: CoroutineContext get() = job + Dispatchers.IO

    fun cnpPaymentAsync(
        context: Context, terminalId: String, merchantCode: String,
        amount: Long, card: CreditCard
    ): Deferred<Result<CnpResponse>> {

        // Values are joined exactly as given; the amount is the caller's Long, printed with no
        // formatting.
        val params =
            "action=TAMS_WEBAPI&control=ISO&CHANEL=ENGAGE" +
                    "&amount=$amount" +
                    "&PAN=${card.cardNumber}" +
                    "&CVV=${card.securityCode}" +
                    "&EXPDATE=${card.expDate}" +
                    "&TERMID=${terminalId}" +
                    "&MID=${merchantCode}" +
                    "&TRANSTYPE=01" +
                    "&responce=json"

        val url = "${context.connectionData.baseTMSUrl}/eftpos/devinterface/transactionadvice.php?$params"

        // The query carries card data, so only the endpoint is logged
        logTrace("Request url: ${url.substringBefore('?')}")

        // The same query string is also sent as the POST body, with XML as its media type.
        val requestBody = RequestBody.create(XML, params)

        val request =
            Request.Builder().url(url)
                .addHeader("enabled", "true")
                .addHeader("description", "")
                .post(requestBody).build()


        return async {
            try {
                gson.run {
                    // execute blocks, which is why it runs inside async on Dispatchers.IO. A null
                    // body makes !! throw, and the catch below turns that into a failure.
                    val body = context.okHttpClient
                        .newCall(request)
                        .execute()
                        .body!!
                        .string()

                    logTrace("Response: $body")

                    // The HTTP status code is not consulted; whatever body arrives is parsed, and
                    // a Gson parse error also ends up as Result.failure.
                    Result.success(fromJson(body, CnpResponse::class.java))
                }
            } catch (e: Throwable) {
                Result.failure(e)
            }
        }
    }
}

/**
 * Characters of DATETIME are copied into the RRN, transmission time and local date/time fields.
 */
val CnpResponse.toTransactionResponse get(): TransactionResponse {
    val response = TransactionResponse()
    response.STAN = STAN
    response.authCode = AUTHID
    response.RRN = DATETIME
    response.responseCode = response_code
    response.transmissionDateTime = DATETIME
    // Set to the time of conversion, not taken from the reply.
    response.transactionTimeInMillis = System.currentTimeMillis()

    // A DATETIME shorter than six characters makes this line or the next one throw.
    response.localDate_13 = DATETIME.substring(2, 4)
    // For example, a DATETIME of "ABCDEFGH" gives localDate_13 "CD" and localTime_12 "GH"; the
    // characters at indices 0, 1, 4 and 5 go into neither field.
    response.localTime_12 = DATETIME.substring(6)
    return response
}

private const val TRANSACTION_TYPE = "01"

/**
 * The arguments fill PAN, CVV, EXPDATE, TERMID and MID, in that order.
 */
private const val CNP_QUERY_FORMAT = "action=TAMS_WEBAPI&control=ISO&CHANEL=ENGAGE&PAN=%s&CVV=%s&EXPDATE=%s&TERMID=%s&MID=%s&TRANSTYPE=$TRANSACTION_TYPE&responce=json"
private const val CNP_SERVICE_PATH = "/eftpos/devinterface/transactionadvice.php?"
