/*
 * Describes a card acceptor by id code, name, terminal id and a nested address.
 */
package com.renleno.lanvolin.mvisa

data class QRCardAcceptor(
    val idCode: String,
    val name: String,
    val terminalId: String,
    val address: QRAcceptorAddress
)
