/*
 * Turns a bitmap into one raster-image command: the image is scaled to width by a chosen row
 * count, each row is packed at one bit per pixel, and print writes the whole array in a single
 * call.
 */
package com.quatetix.bluetoothprinter

import android.graphics.Bitmap
import android.graphics.Color

import com.zj.btsdk.BluetoothService

import kotlin.math.pow

data class BitmapPrintable(
    val bitmap: Bitmap,
    val width: Int,
    val height: Int,
) : Printable {

    override fun print(printer: BluetoothService) {
        printer.write(printDraw())
    }

    private fun printDraw(): ByteArray {
        val p = IntArray(8)
        val g = IntArray(8)
        var h = 0
        val dataLine = ByteArray(width / 8)

        // Rows printed are the requested height if it is more than 20 below the bitmap's own
        // height, otherwise the bitmap's height. For example, height 300 with a 400-row bitmap
        // gives 300, and with a 310-row bitmap gives 310.
        h = if (height + 20 < bitmap.height) height else bitmap.height

        // Scaled to the h rows read below
        val scaledBitmap = Bitmap.createScaledBitmap(bitmap, width, h, true)
        // The array holds eight header bytes plus width/8 bytes per row. Pixels past the last
        // multiple of 8 in a row are never read.
        val data = ByteArray(width / 8 * h + 8)
        // The row count is split into low and high bytes, so h = 300 gives 44 and 1.
        var topBits = (h / 256)
        val botBits = (h % 256)


        var k = 0
        // raster image header (GS v 0): mode, width in bytes, height in dots (low, high)

        data[0] = 0x1D
        data[1] = 118
        data[2] = 48
        data[3] = 0
        data[4] = (width / 8).toByte()
        data[5] = 0
        data[6] = botBits.toByte()
        data[7] = topBits.toByte()

        // k is incremented before each write, so the first pixel byte lands at index 8, right
        // after the header.
        k = 7

        //now fill each byte with the appropriate bits from the source image.

        for (j in 0 until h) {
            for (i in 0 until width / 8) {
                for (a in 0..7) {
                    // Any pixel that is not exactly white counts as a printed dot.
                    p[a] = if (scaledBitmap.getPixel((0 + (i * 8)) + a, j) == Color.WHITE) 0 else 1
                }
                for (a in 0..7) {
                    // The leftmost pixel of each group of eight becomes the high bit. For example,
                    // dots at a = 0 and a = 7 give 128 + 1 = 129.
                    g[a] = p[a] * (2.0.pow((7 - a)).toInt())
                }
                var value = 0
                for (a in 0..7) {
                    value += g[a]
                }
                dataLine[i] = value.toByte()
            }

            for (a in 0 until width / 8) {
                k++
                data[k] = dataLine[a]
            }
        }
        return data
    }
}
