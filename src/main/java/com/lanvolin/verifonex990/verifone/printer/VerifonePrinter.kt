/*
 * Queues text, two-column text, PNG-encoded images, barcodes and QR codes into the device service
 * printer's buffer, using the Bundle helpers from the sibling extension file to build each item's
 * format. Nothing is printed until print runs the queued job. The buffer is cleared when the
 * printer is constructed and again after each successful job, so the next job starts empty. Status
 * codes from both the listener and the status property go through the same integer-to-Status
 * mapping.
 */
package com.lanvolin.verifonex990.verifone.printer

import android.content.Context
import android.graphics.Bitmap
import androidx.core.os.bundleOf
import com.lanvolin.commons.generic.Align
import com.lanvolin.commons.generic.Printer
import com.lanvolin.commons.generic.Printer.Status
import com.lanvolin.commons.generic.TextFormat
import com.lanvolin.verifonex990.vfiService
import com.vfi.smartpos.deviceservice.aidl.PrinterListener
import kotlinx.coroutines.runBlocking
import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine

/**
 * Adapts the generic Printer to the device service printer. When the service exposes no printer,
 * every call does nothing, and print and status report ERROR.
 */
class VerifonePrinter(context: Context) : Printer {

    val printer = context.vfiService.printer

    init {
        // Drops any content left in the service buffer by an earlier user, so the first job holds
        // only what this instance adds.
        printer?.cleanCache()
    }

    override fun addText(text: String, format: TextFormat) {
        printer?.addText(format.getBundle(), text)
    }

    override fun addDoubleText(left: String, right: String, format: TextFormat) {
        // The left and right strings go in as the outer columns, with an empty string in the
        // middle position.
        printer?.addTextInLine(format.getDoubleTextBundle(), left, "", right, 1)
    }

    override fun addImage(bitmap: Bitmap, width: Int, height: Int, offset: Int) {
        printer?.addImage(bundleOf("width" to width, "height" to height, "offset" to offset), bitmap.getToByteArray())
    }

    override fun addBarcode(text: String, expectedHeight: Int, align: Align) {
        printer?.addBarCode(bundleOf("height" to expectedHeight, "align" to align.getCode()), text)
    }

    override fun addQrCode(text: String, expectedHeight: Int, offset: Int) {
        printer?.addQrCode(bundleOf("expectedHeight" to expectedHeight, "offset" to offset), text)
    }

    override fun print() = runBlocking {
        // runBlocking holds the calling thread until one listener callback resumes the
        // continuation. With no printer, the elvis branch resumes with ERROR at once.
        suspendCoroutine<Status> { continuation ->
            printer?.startPrint(object : PrinterListener.Stub() {

                override fun onError(error: Int) {
                    // The buffer is not cleared on error, so the queued content stays in the
                    // service buffer after a failed job.
                    continuation.resume(error.getToPrinterStatus())
                }

                override fun onFinish() {
                    printer.cleanCache()
                    continuation.resume(Status.OK)
                }
            }) ?: continuation.resume(Status.ERROR)
        }
    }

    override val status: Status get() {
        // For example, a raw status of 240 becomes OUT_OF_PAPER, and 0 becomes OK.
        return printer?.let { it.status.getToPrinterStatus() } ?: Status.ERROR
    }

    override fun feedLine(count: Int) {
        printer?.feedLine(count)
    }

    override fun addLine() {
        addText("----------------------------")
    }
}
