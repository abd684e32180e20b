/*
 * Holds the fields parsed from the transactionadvice JSON reply, all as strings; SCRIPT defaults
 * to empty.
 */
package com.renleno.lanvolin.services

data class CnpResponse(
    val status_message: String,
    val response_code: String,
    val AUTHID: String,
    val REFNO: String,
    val STAN: String,
    val DATETIME: String,
    val MCC: String,
    val SCRIPT: String = ""
)
