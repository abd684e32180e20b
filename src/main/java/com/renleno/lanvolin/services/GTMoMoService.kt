/*
 * Retrofit interface posting JSON bodies for a wallet debit and a status lookup, both decoded into
 * GTResponse.
 */
package com.renleno.lanvolin.services

import retrofit2.http.Body
import retrofit2.http.Headers
import retrofit2.http.POST

interface GTMoMoService {
    @Headers("Content-Type: application/json")
    @POST("myghpayextension/paymentRequest")
    suspend fun debitWallet(
        @Body request: GTMoMoRequest
    ): GTResponse

    /**
     * Looks up by merchant reference instead of service details.
     */
    @Headers("Content-Type: application/json")
    @POST("myghpayextension/transStatus")
    suspend fun checkStatus(
        @Body request: GTMoMoStatusRequest
    ): GTResponse
}
