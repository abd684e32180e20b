package com.lanvolin.epmslib.extensions

import java.security.MessageDigest
import java.text.DecimalFormat

/**
 * Upper-case hex, two digits a byte.
 */
val ByteArray.hexString: String get() = joinToString("") { "%02X".format(it) }

fun String.hexByteArray(): ByteArray = chunked(2).map { it.toInt(16).toByte() }.toByteArray()

fun String.padLeft(length: Int, padChar: Char) = padStart(length, padChar)

fun String.padRight(length: Int, padChar: Char) = padEnd(length, padChar)

/**
 * Keeps the first six and last four digits of a card number; a number of ten digits or fewer is
 * left as it is.
 */
fun String.maskPan() = if (length <= 10) this else take(6) + "*".repeat(length - 10) + takeLast(4)

/**
 * Reads the digits as hex: "0200" gives 0x200.
 */
fun String.toInt16() = toInt(16)

/**
 * SHA-256 over the key (hex) followed by this text, as hex.
 */
fun String.generateHash256Value(key: String): String {
    val digest = MessageDigest.getInstance("SHA-256")
    digest.update(key.hexByteArray())
    return digest.digest(toByteArray()).hexString
}

fun Double.formatCurrencyAmount(currency: String) = "$currency ${DecimalFormat("#,##0.00").format(this)}"
