/*
 * Helpers for logging, error construction, hex conversion, hashing, and formatting money and phone
 * numbers. The String amount formatters strip the currency label, commas and spaces, and parse
 * what remains. They fall back to zero when parsing fails, then pass the number to the matching
 * Number formatter. Hashing renders its digest through hexString.
 */
package com.renleno.lanvolin.extensions

import android.content.Context
import android.util.Log
import androidx.annotation.StringRes
import java.security.MessageDigest
import java.text.DecimalFormat
import kotlin.experimental.or

const val GHANA_CURRENCY_CODE = "936"
const val DEFAULT_CURRENCY = "Ghs"
const val DEFAULT_PHONE_PREFIX = "+233"
const val MAX_PHONE_NUMBER_LENGTH = 11

fun logTrace(message: String) = Log.d("Lanvolin", message)

fun Any.error(message: String, cause: Throwable? = null): RuntimeException {
    return RuntimeException(message, cause)
}

fun Context.resError(@StringRes stringRes: Int): RuntimeException {
    return this.error(this.getString(stringRes))
}

/**
 * Always shows two decimals with grouping, so 1234.5 becomes "Ghs 1,234.50"; trim drops the
 * leading space when the indicator is empty.
 */
fun Number.formatCurrency(currencyIndicator: String = DEFAULT_CURRENCY): String {
    val formatter = DecimalFormat("#,##0.00")
    return "$currencyIndicator ${formatter.format(this)}".trim()
}

fun Number.formatNonDecimalCurrency(currencyIndicator: String = DEFAULT_CURRENCY): String {
    // Shows no fraction digits, so 1234.6 rounds to "Ghs 1,235".
    val formatter = DecimalFormat("#,###")
    return "$currencyIndicator ${formatter.format(this)}".trim()
}

fun Number.formatSingleExponentCurrency(currencyIndicator: String = DEFAULT_CURRENCY): String {
    val formatter = DecimalFormat("#,##0.00")
    // Treats the value as hundredths, so 12345 is shown as "Ghs 123.45".
    return "$currencyIndicator ${formatter.format(this.toDouble() / 100)}".trim()
}

val ByteArray.hexString: String
    get() {
        var hex = ""
        for (byte in this) {
            hex += "%02X".format(byte)
        }
        return hex
    }

val String.hexByteArray: ByteArray
    get() {
        val data = ByteArray(this.length / 2)
        var j = 0
        var i = 0
        while (i < this.length) {
            // Each pair of uppercase hex characters is joined as high nibble then low nibble, so
            // "1F" gives 0x1F; the input is read two characters at a time.
            data[j] = ("0123456789ABCDEF".indexOf(this[i]) shl 4).toByte() or "0123456789ABCDEF".indexOf(this[i + 1]).toByte()
            i += 2
            j++
        }
        return data
    }

fun String.hash(
    algorithm: String = "sha-512",
    salt: String = ""
): String {
    val digest = MessageDigest.getInstance(algorithm)
    digest.update(this.toByteArray())
    // The salt is fed after the text, so the digest covers text followed by salt.
    if (salt.isNotEmpty()) digest.update(salt.toByteArray())
    return digest.digest().hexString
}

fun String.sanitizeAmountString(
    currencyIdentifier: String = DEFAULT_CURRENCY
): String {
    return this
        .replace(currencyIdentifier, "")
        .replace(",", "")
        .replace(" ", "")
        .trim()
}

fun String.formatCurrency(
    currencyIdentifier: String = DEFAULT_CURRENCY
) = (this.sanitizeAmountString(currencyIdentifier)
    .toDoubleOrNull() ?: 0.0)
        .formatCurrency(currencyIdentifier)

/**
 * Parses as Int, so an amount with a decimal point fails to parse and is shown as zero.
 */
fun String.formatNonDecimalCurrency(
    currencyIdentifier: String = DEFAULT_CURRENCY
) = (this.sanitizeAmountString(currencyIdentifier)
    .toIntOrNull() ?: 0)
        .formatNonDecimalCurrency(currencyIdentifier)

/**
 * The amount is parsed as hundredths, so "Ghs 1,050" shows as "Ghs 10.50".
 */
fun String.formatSingleExponentCurrency(
    currencyIdentifier: String = DEFAULT_CURRENCY
) = (this.sanitizeAmountString(currencyIdentifier)
    .toLongOrNull() ?: 0L)
        .formatSingleExponentCurrency(currencyIdentifier)

    fun String.formatInternationalPhoneNumber(
        prefix: String = DEFAULT_PHONE_PREFIX
    ): StringBuilder {
        val internationalPhoneNumber=StringBuilder(this )

        // The first character is replaced by the prefix, so "0241234567" becomes "+233241234567";
        // an empty string throws StringIndexOutOfBoundsException.
        internationalPhoneNumber.deleteCharAt(0)
        internationalPhoneNumber.insert(0, prefix)
        Log.d("PHONE",internationalPhoneNumber.toString())
        return internationalPhoneNumber
    }
