/*
 * Declares suspend Retrofit calls for merchant alias lookup, payment logging, payment status and
 * refunds, so callers must invoke them from a coroutine. Each reply arrives wrapped in
 * BaseQRResponse.
 */
package com.renleno.lanvolin.mvisa

import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.Headers
import retrofit2.http.POST
import retrofit2.http.Query

interface QRService {

    @Headers("Content-Type: application/json")
    @POST("v1/merchantalias/get")
    suspend fun getMerchantAlias(
        @Body request: QRMerchantAliasRequest
    ): BaseQRResponse<QRMerchantAliasResponse>

    @Headers("Content-Type: application/json")
    @POST("v1/payments")
    suspend fun logPayment(@Body request: QRMerchantPaymentRequest): BaseQRResponse<QRPaymentResponse>

    /**
     * Sends no body and selects the payment through the uniqueKey query parameter.
     */
    @GET("v1/payments")
    @Headers("Content-Type: application/json")
    suspend fun getPaymentStatus(@Query("uniqueKey") uniqueKey: String): BaseQRResponse<QRPaymentResponse>

    @Headers("Content-Type: application/json")
    @POST("v1/payments/refund")
    suspend fun refundCustomer(@Body request: QRRefundRequest): BaseQRResponse<QRRefundResponse>

}
