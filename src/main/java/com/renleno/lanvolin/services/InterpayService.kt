/*
 * Retrofit declaration of the payment API's POST endpoints. Each suspend function sends its
 * argument as the JSON body to a path relative to the Retrofit base URL, then suspends until the
 * parsed response arrives. The three mobile money calls share one response type; status and top-up
 * calls share another.
 */
package com.renleno.lanvolin.services

import retrofit2.http.Body
import retrofit2.http.POST

interface InterpayService {
    @POST("CreateMMPayment")
    suspend fun moMoPaymentAsync(@Body request: MoMoRequest): MoMoResponse

    @POST("GetInvoiceStatus")
    suspend fun getMoMoStatusAsync(@Body request: MoMoStatusRequest): MoMoResponse

    @POST("ReverseInvoicePayment")
    suspend fun reverseMoMoPaymentAsync(@Body request: MoMoReversalRequest): MoMoResponse

    @POST("GetTransStatus")
    suspend fun getTranStatus(@Body request: GetStatusRequest): TopUpResponse

    @POST("topupbybankacct")
    suspend fun topUpBank(@Body request: TopUpBankRequest): TopUpResponse

    @POST("topup")
    suspend fun topUpCash(@Body request: TopUpCashRequest): TopUpResponse

    @POST("topupbymm")
    suspend fun topUpMoMo(@Body request: TopUpMoMoRequest): TopUpResponse

    @POST("msisdninfo")
    suspend fun getMsisdnInfo(@Body request: MsisdnInfoRequest): MsisdnInfoResponse
}
