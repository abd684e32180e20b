package com.lanvolin.commons.generic

import android.graphics.Bitmap

/**
 * A receipt printer: lines are buffered by the add calls and sent by print.
 */
interface Printer {
    val status: Status

    fun addText(text: String, format: TextFormat = TextFormat())
    fun addDoubleText(left: String, right: String, format: TextFormat = TextFormat())
    fun addImage(bitmap: Bitmap, width: Int, height: Int, offset: Int)
    fun addBarcode(text: String, expectedHeight: Int, align: Align)
    fun addQrCode(text: String, expectedHeight: Int, offset: Int)
    fun feedLine(count: Int)
    fun addLine()
    fun print(): Status

    enum class Status {
        OK, LOW_VOLTAGE, BUSY, PAPER_JAM, OUT_OF_PAPER, OVER_HEAT, BUFFER_OVERFLOW, ERROR, PRINTER_UNAVAILABLE
    }
}
