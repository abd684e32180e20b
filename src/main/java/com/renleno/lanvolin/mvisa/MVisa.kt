/*
 * Shared helpers: status checks on responses and payment records, plus a QRService built from any
 * Retrofit instance.
 */
package com.renleno.lanvolin.mvisa

import retrofit2.Retrofit

const val BASE_MVISA_URL = "https://qr-payments.example/"

/**
 * The match ignores case, so "SUCCESSFUL" passes and any other text fails.
 */
fun <T> BaseQRResponse<T>.isSuccess(): Boolean = status.equals("successful", true)
fun QRPaymentRecord.isApproved(): Boolean = status.equals("approved", true)

/**
 * Calls create on each read, so every access builds a new service proxy.
 */
val Retrofit.qrService: QRService
    get() = this.create(QRService::class.java)
