/*
 * Prints one text line by writing a print-mode command whose size bit follows the format, then
 * sending the text encoded as GBK.
 */
package com.quatetix.bluetoothprinter

import com.lanvolin.commons.generic.FontSize
import com.lanvolin.commons.generic.TextFormat
import com.zj.btsdk.BluetoothService

data class StringPrintable(
    val text: String,
    val format: TextFormat,
) : Printable {

    companion object {
        /**
         * Shared by all instances and changed in place, and only bit 0x10 changes per print. For
         * example, 0x00 or 0x10 gives 0x10, and 0x10 and 0xEF gives 0x00.
         */
        private var cmd: ByteArray = byteArrayOf(0x1b, 0x21, 0x00)
        private const val encoding = "GBK"
    }

    override fun print(printer: BluetoothService) {
        if (format.fontSize > FontSize.NORMAL)
            cmd[2] = (cmd[2].toInt() or 0x10).toByte()
        else cmd[2] = (cmd[2].toInt() and 0xEF).toByte()
        printer.write(cmd)
        printer.sendMessage(text, encoding)
    }
}
