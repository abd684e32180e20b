/*
 * Translates the generic font, alignment and style values into the integer codes and Bundle keys
 * the device service printer reads. It also encodes bitmaps as PNG bytes and maps the service's
 * integer status and error codes onto Printer.Status. The JvmName annotation fixes the generated
 * class name for Java callers.
 */
@file:JvmName("VerifonePrinterKt")

package com.lanvolin.verifonex990.verifone.printer

import android.graphics.Bitmap
import android.os.Bundle
import androidx.core.os.bundleOf
import com.lanvolin.commons.generic.Align
import com.lanvolin.commons.generic.FontSize
import com.lanvolin.commons.generic.FontStyle
import com.lanvolin.commons.generic.Printer
import com.lanvolin.commons.generic.TextFormat
import java.io.ByteArrayOutputStream
import java.io.IOException

/**
 * These codes arrive through PrinterListener.onError and the printer status, and are consumed by
 * getToPrinterStatus.
 */
const val ERROR_NONE: Int = 0
const val ERROR_LOWVOL: Int = 225
const val ERROR_WORKON: Int = 230
const val ERROR_PAPERJAM: Int = 238
const val ERROR_PAPERENDED: Int = 240
const val ERROR_HARDERR: Int = 242
const val ERROR_OVERHEAT: Int = 243
const val ERROR_PAPERENDING: Int = 244
const val ERROR_BUFOVERFLOW: Int = 245
const val ERROR_MOTORERR: Int = 251
const val ERROR_BUSY: Int = 247

fun FontSize.getCode(): Int = when (this) {
    FontSize.SMALL -> 0
    FontSize.NORMAL -> 1
    // The codes skip 2 and 4, so SMALL through EXTRA_LARGE map to 0, 1, 3 and 5.
    FontSize.LARGE ->  3
    FontSize.EXTRA_LARGE ->  5
}

fun Align.getCode(): Int = when (this) {
    Align.LEFT -> 0
    Align.CENTER -> 1
    Align.RIGHT -> 2
}

fun FontStyle.isBold(): Boolean = when (this) {
    FontStyle.BOLD -> true
    else -> false
}

/**
 * Differs from getDoubleTextBundle only by the extra newline key, which is set to true.
 */
fun TextFormat.getBundle(): Bundle = bundleOf(
        "font" to fontSize.getCode(),
        "align" to align.getCode(),
        "bold" to fontStyle.isBold(),
        "newline" to true
)

fun TextFormat.getDoubleTextBundle(): Bundle = bundleOf(
        "font" to fontSize.getCode(),
        "align" to align.getCode(),
        "bold" to fontStyle.isBold()
)

fun Bitmap.getToByteArray(): ByteArray {
    val byteArrayOutputStream = ByteArrayOutputStream()
    // PNG is lossless, so the quality argument of 100 does not change the output. The Boolean that
    // compress returns is not checked.
    this.compress(Bitmap.CompressFormat.PNG, 100, byteArrayOutputStream)
    try {
        byteArrayOutputStream.flush()
        // Closing a ByteArrayOutputStream does not discard its contents, so toByteArray below
        // still returns every written byte.
        byteArrayOutputStream.close()
    } catch (e: IOException) {
        e.printStackTrace()
    }
    return byteArrayOutputStream.toByteArray()
}

/**
 * Several codes share a status: 240 and 244 both give OUT_OF_PAPER, and 230 and 247 both give
 * BUSY. Codes without a branch, such as 242 or 251, fall through to ERROR.
 */
fun Int.getToPrinterStatus(): Printer.Status = when (this) {
    ERROR_NONE -> Printer.Status.OK
    ERROR_LOWVOL -> Printer.Status.LOW_VOLTAGE
    ERROR_WORKON, ERROR_BUSY -> Printer.Status.BUSY
    ERROR_PAPERJAM -> Printer.Status.PAPER_JAM
    ERROR_PAPERENDED, ERROR_PAPERENDING -> Printer.Status.OUT_OF_PAPER
    ERROR_OVERHEAT -> Printer.Status.OVER_HEAT
    ERROR_BUFOVERFLOW -> Printer.Status.BUFFER_OVERFLOW
    else -> Printer.Status.ERROR
}
