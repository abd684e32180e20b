/*
 * Parameter reply: a status flag, a code, and data that may be null.
 */
package com.renleno.lanvolin.univa

data class GetParameterResponse(
    val responseData: ParameterResponseData?,
    val responseStatus: Boolean,
    val responseCode: String
)
