/*
 * Carries an order's identifiers and app credentials together with a transaction reference number,
 * all as non-null strings.
 */
package com.renleno.lanvolin.services

data class MoMoReversalRequest (
    //Request Parameters
    val order_id: String,
    val app_id: String,
    val app_key: String,
    val trans_ref_no: String
)
