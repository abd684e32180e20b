/*
 * Holds a card acceptor's location as five non-null string fields.
 */
package com.renleno.lanvolin.mvisa

data class QRAcceptorAddress(
    val city: String,
    val country: String,
    val county: String,
    val state: String,
    val zipCode: String,
)
