/*
 * Pairs a terminal ID with a merchant reference; both are required and non-null.
 */
package com.renleno.lanvolin.services

data class GtTmsMomoStatus(
    val terminalId: String,
    val merchantReference: String,
)
