/*
 * Holds the fields of a bank-account-funded top-up as a value that Gson can serialize, with each
 * property written under the lowercase key given in its annotation.
 */
package com.renleno.lanvolin.services

import com.google.gson.annotations.SerializedName

/**
 * Only amount has no annotation, so Gson writes it under its own name as a number; countryid and
 * oprid default to 1 when omitted.
 */
data class TopUpBankRequest(
    @SerializedName("app_id") val appId: String,
    @SerializedName("app_key") val app_key: String,
    @SerializedName("payername") val payerName: String,
    @SerializedName("payermsisdn") val payerMobile: String,
    @SerializedName("payeremail") val payerEmail: String,
    @SerializedName("payerbankacctno") val payerBankAcctNo: String,
    @SerializedName("payerbankaccttitle") val payerBankAcctTitle: String,
    @SerializedName("bankbranchsortcode") val bankBranchSortCode: String,
    @SerializedName("recipientmsisdn") val recipientMobile: String,
    val amount: Double,
    @SerializedName("merchtxnref") val merchantRefNumber: String,
    @SerializedName("terminal_id") val terminalID: String,
    @SerializedName("countryid") val recipientCountryId: Int = 1,
    @SerializedName("oprid") val recipientOperatorId: Int = 1
)
