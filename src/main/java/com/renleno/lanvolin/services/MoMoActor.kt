/*
 * Sends mobile-money invoice, invoice-status, MSISDN-info and airtime top-up requests to the
 * server at context.MOMO_URL. Each method serializes its request with gson, logs the URL and JSON,
 * POSTs the JSON with context.okHttpClient and returns a Deferred that parses the response body
 * into the matching response class. MOMO_SERVER_SWITCH chooses between two path sets for every
 * method except getMsisdnInfoAsync, which has one fixed path. The HTTP call starts as soon as the
 * method returns, and callers get the parsed result or any error from await().
 */
package com.renleno.lanvolin.services

import android.content.Context

import com.renleno.lanvolin.terminalSerial
import com.renleno.lanvolin.extensions.DEFAULT_PHONE_PREFIX
import com.renleno.lanvolin.extensions.JSON
import com.renleno.lanvolin.extensions.MOMO_SERVER_SWITCH
import com.renleno.lanvolin.extensions.MOMO_URL
import com.renleno.lanvolin.extensions.logTrace
import com.renleno.lanvolin.extensions.okHttpClient
import com.renleno.lanvolin.utils.gson

import kotlinx.coroutines.Deferred
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.async

import okhttp3.Request
import okhttp3.RequestBody

object MoMoActor {

    fun createMomoInvoiceAsync(context: Context, request: MoMoRequest): Deferred<MoMoResponse> {
        // When the switch is on, the path is a REST-style route; otherwise it is a PHP script. The
        // same JSON body is posted to whichever path is chosen.
        val path = if (context.MOMO_SERVER_SWITCH) "/renleno/tms/transaction/momo/createpayment"
        else "/tams/tams/CreateInvoice.php"

        val url = "${context.MOMO_URL}$path"
        logTrace("Request url: $url")

        val json = gson.toJson(request)
        logTrace("Request Json: $json")

        // The JSON body is tagged with the media type held in JSON.
        val body = RequestBody.create(JSON, json)
        val httpRequest = Request.Builder().url(url).post(body).build()

        // async in GlobalScope starts at once on the default dispatcher and is not cancelled with
        // any caller's scope. execute() blocks that worker thread. A missing body throws at
        // body!!. Network, null-body and parse exceptions are kept in the Deferred and rethrown on
        // await().
        return GlobalScope.async {
            gson.fromJson(
                context.okHttpClient.newCall(httpRequest).execute().body!!.string()
                    .also { logTrace("Response: $it") }, MoMoResponse::class.java
            )
        }
    }

    fun getMoMoStatusAsync(
        context: Context,
        request: MoMoStatusRequest,
        mobile: String,
        time: String
    ): Deferred<MoMoResponse> {
        // On the PHP path the request fields are also copied into the query string, unencoded,
        // while the JSON body is still sent. In the mobile number, DEFAULT_PHONE_PREFIX is
        // replaced with "0". Commas are stripped from the amount, so "1,500" becomes "1500".
        val path = if (context.MOMO_SERVER_SWITCH) "/renleno/tms/transaction/momo/invoicestatus"
        else "/tams/tams/GetInvoiceStatus.php?serial=" +
                "${request.terminalSN}&ctime=${time}&tid=${request.tid}&stan=${request.stan}&orderno=${request.order_id}&mPan=${mobile.replace(
                    DEFAULT_PHONE_PREFIX,
                    "0"
                )}&mid=${request.mid}&recheck=no&app_id=${request.app_id}&app_key=${request.app_key}&amount=${request.amount.replace(
                    ",",
                    ""
                )}&header=NO"

        val url = "${context.MOMO_URL}$path"
        logTrace("Request url: $url")

        val json = gson.toJson(request)
        logTrace("Request Json: $json")

        val body = RequestBody.create(JSON, json)
        val httpRequest = Request.Builder().url(url).post(body).build()

        return GlobalScope.async {
            gson.fromJson(
                context.okHttpClient.newCall(httpRequest).execute().body!!.string()
                    .also { logTrace("Response: $it") }, MoMoResponse::class.java
            )
        }
    }

    /**
     * The default URL, and its log line, are computed only when the caller omits url. A
     * caller-supplied URL is used as given and is not logged.
     */
    fun getMsisdnInfoAsync(
        context: Context,
        request: MsisdnInfoRequest,
        url: String = "${context.MOMO_URL}/tams/tams/msisdninfo.php?&header=NO".also { logTrace("Request url: $it") }
    ): Deferred<MsisdnInfoResponse> {
        val json = gson.toJson(request)
        logTrace("Request Json: $json")

        val body = RequestBody.create(JSON, json)
        val httpRequest = Request.Builder().url(url).post(body).build()

        return GlobalScope.async {
            gson.fromJson(
                context.okHttpClient.newCall(httpRequest).execute().body!!.string()
                    .also { logTrace("Response: $it") }, MsisdnInfoResponse::class.java
            )
        }
    }

    /**
     * Mobile-money top-up, which shares the request flow and TopUpResponse type with the cash
     * top-up and status calls below.
     */
    fun topUpMoMoAsync(context: Context, request: TopUpMoMoRequest): Deferred<TopUpResponse> {
        val path = if (context.MOMO_SERVER_SWITCH) "/renleno/tms/transaction/airtime/topupbymm"
        else "/tams/tams/topupbymm.php?&header=NO"

        val url = "${context.MOMO_URL}$path"
        logTrace("Request url: $url")

        val json = gson.toJson(request)
        logTrace("Request Json: $json")

        val body = RequestBody.create(JSON, json)
        val httpRequest = Request.Builder().url(url).post(body).build()

        return GlobalScope.async {
            gson.fromJson(
                context.okHttpClient.newCall(httpRequest).execute().body!!.string()
                    .also { logTrace("Response: $it") }, TopUpResponse::class.java
            )
        }
    }

    fun topUpCashAsync(context: Context, request: TopUpCashRequest): Deferred<TopUpResponse> {
        val path = if (context.MOMO_SERVER_SWITCH) "/renleno/tms/transaction/airtime/topup"
        else "/tams/tams/topup.php?&header=NO"

        val url = "${context.MOMO_URL}$path"
        logTrace("Request url: $url")

        val json = gson.toJson(request)
        logTrace("Request Json: $json")

        val body = RequestBody.create(JSON, json)
        val httpRequest = Request.Builder().url(url).post(body).build()

        return GlobalScope.async {
            gson.fromJson(
                context.okHttpClient.newCall(httpRequest).execute().body!!.string()
                    .also { logTrace("Response: $it") }, TopUpResponse::class.java
            )
        }
    }

    fun getTopUpStatusAsync(context: Context, request: TopUpStatus): Deferred<TopUpResponse> {
        // Unlike the other PHP paths, this one adds the terminal serial from the context to the
        // query string.
        val path = if (context.MOMO_SERVER_SWITCH) "/renleno/tms/transaction/airtime/status"
        else "/tams/tams/GetTransStatus.php?serial=${context.terminalSerial}&header=NO"

        val url = "${context.MOMO_URL}$path"
        logTrace("Request url: $url")

        val json = gson.toJson(request)
        logTrace("Request Json: $json")

        val body = RequestBody.create(JSON, json)
        val httpRequest = Request.Builder().url(url).post(body).build()

        return GlobalScope.async {
            gson.fromJson(
                context.okHttpClient.newCall(httpRequest).execute().body!!.string()
                    .also { logTrace("Response: $it") }, TopUpResponse::class.java
            )
        }
    }
}
