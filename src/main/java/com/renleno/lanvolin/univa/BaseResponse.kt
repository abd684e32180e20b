/*
 * Reply body read by Gson, with JSON "code" mapped to statusCode.
 */
package com.renleno.lanvolin.univa

import com.google.gson.annotations.SerializedName

data class BaseResponse(
    val status: Boolean,
    @SerializedName("code")
    val statusCode: String?,
    val message: String,
    val reference: String?
)
