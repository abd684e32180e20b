/*
 * Holds the merchant, currency, receipt text and host connection settings delivered as a parameter
 * response, with Gson mapping the JSON keys onto these properties.
 */
package com.renleno.lanvolin.univa

import com.google.gson.annotations.SerializedName

/**
 * The slipheader, slipfooter and bankAccNo JSON keys map onto differently named properties, and
 * logoFilePath and merchantBankAccountNo have no default, so code that builds this must pass both.
 */
data class ParameterResponseData(
    val terminalId: String = "",
    val merchantId: String = "",
    @SerializedName("slipheader")
    val slipHeader: String = "",
    @SerializedName("slipfooter")
    val slipFooter: String = "",
    val merchantName: String = "",
    val merchantCategoryCode: String = "",
    val merchantAddress: String = "",
    val logoFilePath: String?,

    val currencyCode: String = "",
    val currencyName: String = "",

    val hostIp: String = "",
    val hostPort: String = "",
    val hostName: String = "",
    @SerializedName("bankAccNo")
    val merchantBankAccountNo: String?,
    val isSSL: Int = 1,
    val isTest: Int = 0,
    val callHomeTimer: Int = 3600,
)
