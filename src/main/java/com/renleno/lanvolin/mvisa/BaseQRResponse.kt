/*
 * Pairs a status string with a payload of any type, T.
 */
package com.renleno.lanvolin.mvisa

data class BaseQRResponse<T>(
    val status: String,
    val data: T
)
