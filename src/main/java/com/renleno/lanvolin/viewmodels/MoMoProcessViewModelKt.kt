/*
 * Holds the default customer email and the fallback error response.
 */
@file:JvmName("MoMoProcessViewModelKt")

package com.renleno.lanvolin.viewmodels

import com.renleno.lanvolin.services.MoMoResponse

const val DEFAULT_REQUEST_EMAIL = "receipts@mail.example"

val MOMO_ERROR_MESSAGE = MoMoResponse(-1, "Unknown error")
