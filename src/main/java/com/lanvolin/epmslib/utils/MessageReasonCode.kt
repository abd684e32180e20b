package com.lanvolin.epmslib.utils

/**
 * Reason for a reversal, sent in field 56 (ISO 8583:1993 message reason codes).
 */
enum class MessageReasonCode(val code: String) {
    UnSpecified("4001"),
    Timeout("4021")
}
