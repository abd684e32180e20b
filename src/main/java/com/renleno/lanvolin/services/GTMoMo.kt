/*
 * Holds the endpoints, service name and credentials for a mobile-money debit API, exposes its
 * Retrofit service, and flattens a MoMoRequest into the JSON string that GTMoMoRequest carries as
 * serviceDetails.
 */
package com.renleno.lanvolin.services

import com.google.gson.JsonObject
import com.renleno.lanvolin.extensions.DEFAULT_PHONE_PREFIX

import retrofit2.Retrofit

const val GTB_MOMO_BASE_URL_LIVE = "https://203.0.113.10/apihub/api/"
const val GTB_MOMO_BASE_URL_TEST = "https://203.0.113.11/apihubtest/api/"
const val GT_MOMO_DEBIT_SERVICE_NAME = "debitWalletAck"

private const val POOL_ACCOUNT_NUMBER = "YOUR_POOL_ACCOUNT_NUMBER"

internal val SOURCE_KEY = "YOUR_SOURCE_KEY"
internal val TOKEN = "YOUR_TOKEN"

val Retrofit.gtMoMoServices get() = create(GTMoMoService::class.java)
fun getGTMoMoServiceDetails(request: MoMoRequest): String{
    val json = JsonObject()
    json.addProperty("amount", request.amount)
    json.addProperty("network", request.mobile_network)
    // String.replace swaps every occurrence of DEFAULT_PHONE_PREFIX for "0", not only a leading
    // one.
    json.addProperty("mobileNumber", request.mobile.replace(DEFAULT_PHONE_PREFIX, "0"))
    json.addProperty("remarks", request.terminalID + " " + request.order_desc)
    json.addProperty("transId", request.order_id)
    // Joins terminal, order and client timestamp with slashes, e.g. terminalID T1, order_id 42,
    // timestamp 1700 gives T1/42/1700.
    json.addProperty("ReferecnceID", request.terminalID + "/" + request.order_id + "/" + request.client_timestamp)
    return json.toString()
}
