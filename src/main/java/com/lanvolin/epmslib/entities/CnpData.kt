package com.lanvolin.epmslib.entities

/**
 * A card keyed in (card not present): month two digits, year as entered.
 */
data class CnpData(
    val pan: String,
    val expiryMonth: String,
    val expiryYear: String,
    val cvv: String,
    val cardHolderName: String
)
