/*
 * A no-op Printer that reports Status.OK for both the status property and print(), while every add
 * and feed call discards its input, so callers can run a full receipt flow with nothing drawn or
 * printed.
 */
package com.renleno.lanvolin.utils

import android.graphics.Bitmap
import com.lanvolin.commons.generic.Align
import com.lanvolin.commons.generic.Printer
import com.lanvolin.commons.generic.Printer.Status
import com.lanvolin.commons.generic.TextFormat

class DummyPrinter : Printer {
    override val status: Status
        get() = Status.OK

    override fun print(): Status {
        return Status.OK
    }

    override fun addText(text: String, format: TextFormat) {}

    override fun addDoubleText(left: String, right: String, format: TextFormat) {}

    override fun addImage(bitmap: Bitmap, width: Int, height: Int, offset: Int) {}

    override fun addBarcode(text: String, expectedHeight: Int, align: Align) {}

    override fun addQrCode(text: String, expectedHeight: Int, offset: Int) {}

    override fun feedLine(count: Int) {}

    override fun addLine() {}
}
