/*
 * Holds an amount together with the card's PAN, CVV and expiry date, all as strings.
 */
package com.renleno.lanvolin.services

data class CnpData(
    val amount: String,
    val PAN: String,
    val CVV: String,
    val expiryDate: String
)
