/*
 * Pairs a message with a reason; QRRefundResponse uses it for refund results.
 */
package com.renleno.lanvolin.mvisa

data class QRStatus(val message: String, val reason: String)
