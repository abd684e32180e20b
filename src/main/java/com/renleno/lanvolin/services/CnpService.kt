package com.renleno.lanvolin.services

import android.content.Context

import com.renleno.lanvolin.extensions.getBaseTMSUrl
import com.renleno.lanvolin.extensions.getConnectionData
import com.renleno.lanvolin.extensions.getOkHttpClient
import com.renleno.lanvolin.extensions.getXML
import com.renleno.lanvolin.extensions.logTrace
import com.renleno.lanvolin.utils.getGson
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
    val job: CompletableJob = Job()
    override val coroutineContext: CoroutineContext get() = job + Dispatchers.IO

    fun cnpPaymentAsync(
        context: Context, terminalId: String, merchantCode: String,
        amount: Long, request: CreditCard
    ): Deferred<Result<CnpResponse>> {

        val params =
            "action=TAMS_WEBAPI&control=ISO&CHANEL=ENGAGE" +
                    "&amount=$amount" +
                    "&PAN=${request.cardNumber}" +
                    "&CVV=${request.securityCode}" +
                    "&EXPDATE=${request.expDate}" +
                    "&TERMID=${terminalId}" +
                    "&MID=${merchantCode}" +
                    "&TRANSTYPE=01" +
                    "&responce=json"

        val url = "${context.getConnectionData().getBaseTMSUrl()}/eftpos/devinterface/transactionadvice.php?$params"

        // The query carries card data, so only the endpoint is logged
        logTrace("Request url: ${url.substringBefore('?')}")

        val rb = RequestBody.create(getXML(), params)

        val request =
            Request.Builder().url(url)
                .addHeader("enabled", "true")
                .addHeader("description", "")
                .post(rb).build()


        return async {
            try {
                getGson().run {
                    val body = context.getOkHttpClient()
                        .newCall(request)
                        .execute()
                        .body!!
                        .string()

                    logTrace("Response: $body")

                    Result.success(fromJson(body, CnpResponse::class.java))
                }
            } catch (e: Throwable) {
                Result.failure(e)
            }
        }
    }
}
