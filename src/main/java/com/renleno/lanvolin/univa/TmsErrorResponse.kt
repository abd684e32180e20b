/*
 * Wraps a BaseResponse so a TMS error body's status can be parsed.
 */
package com.renleno.lanvolin.univa

data class TmsErrorResponse(
    val responseStatus: BaseResponse
)
