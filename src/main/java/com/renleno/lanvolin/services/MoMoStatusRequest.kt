/*
 * Bundles order, app credential and terminal fields for a status query; amount defaults empty.
 */
package com.renleno.lanvolin.services

data class MoMoStatusRequest(
    val order_id: String,
    val app_id: String,
    val app_key: String,
    val tid: String,
    val mid: String,
    val stan: String,
    val terminalSN: String,
    val amount: String = "" // Optional field
)
