/*
 * Carries the outcome of a refund as a QRStatus.
 */
package com.renleno.lanvolin.mvisa

data class QRRefundResponse(val refund: QRStatus)
