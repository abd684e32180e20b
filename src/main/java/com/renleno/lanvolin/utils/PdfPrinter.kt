/*
 * Renders receipt calls onto an off-screen 500-pixel-wide bitmap and writes that bitmap as a
 * one-page PDF when finalize() is called. Every add method draws at the shared currentHeight
 * cursor and then moves it down, so content appears in call order from top to bottom. print()
 * produces no output. The caller must call finalize() after the last add call, and the page height
 * is then cut to the cursor plus a 50-pixel margin. lastPrintFile then holds the path that was
 * written.
 */
package com.renleno.lanvolin.utils

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.pdf.PdfDocument
import android.os.Environment
import com.lanvolin.commons.generic.Align
import com.lanvolin.commons.generic.FontSize
import com.lanvolin.commons.generic.Printer
import com.lanvolin.commons.generic.TextFormat
import com.renleno.lanvolin.extensions.encodeAsBitmap
import com.renleno.lanvolin.extensions.logTrace
import com.google.zxing.BarcodeFormat
import com.google.zxing.WriterException
import com.google.zxing.common.BitMatrix
import com.google.zxing.oned.UPCAWriter
import com.google.zxing.qrcode.QRCodeWriter
import java.io.File
import java.io.FileOutputStream
import java.text.SimpleDateFormat
import java.util.Date

class PdfPrinter(
    val context: Context,
    private val expectedTotalHeight: Int,
    private val fileNameAppend: String? = null
) : Printer {

    /**
     * Base black paint: normal-size text and the final page draw use it, and LARGE and SMALL text
     * scale its text size.
     */
    private val paint = Paint().also {
        it.color = Color.BLACK
    }
    /**
     * Vertical drawing cursor in pixels; it starts at 10 so the first text baseline is not at the
     * very top edge.
     */
    private var currentHeight = 10f
    /**
     * The bitmap has a fixed width of 500 and a height of expectedTotalHeight plus 500 extra
     * pixels of room; finalize later crops the height to what was drawn.
     */
    private val contentBitmap =
        Bitmap.createBitmap(500, expectedTotalHeight + 500, Bitmap.Config.ARGB_8888)
    private val content = Canvas(contentBitmap)

    var lastPrintFile = ""
        private set

    override val status: Printer.Status
        get() = Printer.Status.OK



    /**
     * x comes from the text length and not from measured glyph widths: for a 10-character string,
     * CENTER gives 250 - (10 + 30) = 210 and RIGHT gives 500 - (2 * 10 + 100) = 380.
     */
    override fun addText(text: String, format: TextFormat) {
        val x = when (format.align) {
            Align.LEFT -> 30f
            Align.CENTER -> (250.0f - (text.length + 30))
            Align.RIGHT -> (500.0f - (2 * text.length + 100))
        }
        // LARGE and SMALL build a fresh Paint at 2x or 0.8x the base text size; any other size
        // draws with the shared paint as it is.
        val paint = when (format.fontSize) {
            FontSize.LARGE -> Paint().also {
                it.textSize = paint.textSize * 2
            }
            FontSize.SMALL -> Paint().also {
                it.textSize = paint.textSize * 0.8f
            }
            else -> paint
        }
        content.drawText(text, x, currentHeight, paint)
        currentHeight += 15f
    }


    /**
     * The format argument is not used; the left text starts at x = 30 and the right text uses the
     * same length-based x as right-aligned addText, both on one baseline.
     */
    override fun addDoubleText(left: String, right: String, format: TextFormat) {
        val rightX = (500.0f - (2 * right.length + 100))
        content.drawText(left, 30f, currentHeight, paint)
        content.drawText(right, rightX, currentHeight, paint)
        currentHeight += 15f
    }

    override fun addImage(bitmap: Bitmap, width: Int, height: Int, offset: Int) {
        addBitmap(bitmap, offset.toFloat())
    }

    /**
     * UPC-A encoding in ZXing accepts only 11 or 12 digits and throws for other input; the matrix
     * is asked for 300 pixels wide and expectedHeight tall.
     */
    override fun addBarcode(text: String, expectedHeight: Int, align: Align) {
        val barcodeMatrix = UPCAWriter()
            .encode(text, BarcodeFormat.UPC_A, 300, expectedHeight)

        val barcodeBitmap = barcodeMatrix.encodeAsBitmap()
        val x = when (align) {
            Align.LEFT -> 0f
            // The width is halved in integer division before the float subtraction, e.g. a width
            // of 301 gives 250 - 150 = 100.
            Align.CENTER -> (250.0f - barcodeBitmap.width / 2)
            Align.RIGHT -> (500.0f - barcodeBitmap.width)
        }

        addBitmap(barcodeBitmap, x)
    }

    @Throws(WriterException::class)
    override fun addQrCode(text: String, expectedHeight: Int, offset: Int) {
        // The QR matrix is square, expectedHeight by expectedHeight, and is placed at the caller's
        // x offset.
        val qrCodeMatrix: BitMatrix = QRCodeWriter()
            .encode(text, BarcodeFormat.QR_CODE, expectedHeight, expectedHeight)
        val qrCodeBitmap = qrCodeMatrix.encodeAsBitmap()
        addBitmap(qrCodeBitmap, offset.toFloat())
    }

    /**
     * Draws with the bitmap's top edge at the cursor, then moves the cursor past the bitmap plus a
     * 15-pixel gap.
     */
    private fun addBitmap(bitmap: Bitmap, offset: Float) {
        content.drawBitmap(bitmap, offset, currentHeight, null)
        currentHeight += bitmap.height + 15
    }

    /**
     * The loop runs count + 1 times and each pass moves the cursor down by one pixel, e.g. count =
     * 2 visits 2, 1, 0 and adds 3 to currentHeight.
     */
    override fun feedLine(count: Int) {
        for (i in count downTo 0) {
            val lineHeight = currentHeight++
            val newLineColor = Paint().also {
                it.alpha = 255
            }
            content.drawText("\n", 0f, lineHeight, newLineColor)
        }
    }

    /**
     * Draws a rule from x = 30 to x = 470 at the cursor and leaves 30 pixels below it.
     */
    override fun addLine() {
        val paint = Paint()
        paint.style = Paint.Style.STROKE
        paint.color = Color.BLACK
        content.drawLine(30f, currentHeight, 470f, currentHeight, paint)
        currentHeight += 30f
    }

    /**
     * Reports OK without writing anything; the PDF exists only after finalize().
     */
    override fun print(): Printer.Status {
        return Printer.Status.OK
    }

    // Writes the drawn content into a PDF file
    fun finalize() {
        // finalize returns once the file is written, so lastPrintFile names it. Failures are
        // only printed, and callers get no error status.
        try {
            val document = PdfDocument()
            // The page width equals the bitmap width, and its height is the cursor plus 50, so
            // unused bitmap rows below that are cut off by the page bounds.
            val pageInfo =
                PdfDocument.PageInfo.Builder(contentBitmap.width, currentHeight.toInt() + 50, 0)
                    .create()
            val page = document.startPage(pageInfo)

            page.canvas.drawBitmap(contentBitmap, 0f, 0f, paint)
            document.finishPage(page)

            // The name has minute resolution, so two finalizes in the same minute with the same
            // suffix target the same path, and FileOutputStream overwrites the earlier file.
            val fileName = SimpleDateFormat("yyMMddHHmm")
                .format(Date()) + "_" + (fileNameAppend ?: "") + ".pdf"

            val outputDirPath =
                context.getExternalFilesDir(Environment.DIRECTORY_DOCUMENTS)?.path +
                        PRINT_OUTPUT_DIR
            logTrace("================Directory: $outputDirPath======================")
            val outputDir = File(outputDirPath)
            if (!outputDir.exists()) {
                logTrace("Directory does not exist")
                outputDir.mkdirs()
            }

            // The path is assigned before the write, so after a failed write it still names the
            // file that was attempted.
            lastPrintFile = outputDirPath + fileName
            try {
                FileOutputStream(File(lastPrintFile)).use { document.writeTo(it) }
            } finally {
                document.close()
            }
        } catch (e: Throwable) {
            e.printStackTrace()
        }
    }
}
