package com.lanvolin.epmslib.entities

/**
 * The payment host's address; certificateResource is the raw resource of its TLS certificate.
 */
data class ConnectionData(
    val ipAddress: String,
    val ipPort: Int,
    val isSSL: Boolean,
    val certificateResource: Int
)
