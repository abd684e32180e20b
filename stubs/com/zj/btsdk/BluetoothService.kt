// Stand-in for the zj Bluetooth printer SDK's BluetoothService: a link to simulated ESC/POS receipt printers that keep what they print.
package com.zj.btsdk

import android.bluetooth.BluetoothDevice
import android.bluetooth.BluetoothManager
import android.content.Context
import android.os.Handler
import java.io.ByteArrayOutputStream
import java.nio.charset.Charset

/**
 * Reports to [handler]: what 1 (state change, arg1 the new state), 5 (link lost), 6 (unable to
 * connect). A printer answers only at an address in [printers]; a test adds one there, and reads back
 * what it printed with [printedText].
 */
class BluetoothService(private val context: Context, private val handler: Handler) {
    var state = STATE_NONE
        private set
    private var address: String? = null

    fun getDevByMac(mac: String): BluetoothDevice =
        (context.getSystemService(Context.BLUETOOTH_SERVICE) as BluetoothManager).adapter.getRemoteDevice(mac)

    fun connect(device: BluetoothDevice) {
        address = null
        setState(STATE_CONNECTING)
        if (device.address in printers) {
            address = device.address
            setState(STATE_CONNECTED)
        } else {
            setState(STATE_LISTEN)
            handler.obtainMessage(MESSAGE_UNABLE_CONNECT).sendToTarget()
        }
    }

    fun stop() {
        address = null
        setState(STATE_NONE)
    }

    /** Sends [data] to the connected printer; a printer gone out of range drops the link. */
    fun write(data: ByteArray) {
        val connected = address ?: return
        val printer = printers[connected] ?: run {
            address = null
            state = STATE_NONE
            handler.obtainMessage(MESSAGE_CONNECTION_LOST).sendToTarget()
            return
        }
        printer.write(data)
    }

    /** Sends [message] as one line, encoded in [charset]. */
    fun sendMessage(message: String, charset: String) = write((message + "\n").toByteArray(Charset.forName(charset)))

    private fun setState(state: Int) {
        this.state = state
        handler.obtainMessage(MESSAGE_STATE_CHANGE, state, -1).sendToTarget()
    }

    companion object {
        const val STATE_NONE = 0
        const val STATE_LISTEN = 1
        const val STATE_CONNECTING = 2
        const val STATE_CONNECTED = 3
        private const val MESSAGE_STATE_CHANGE = 1
        private const val MESSAGE_CONNECTION_LOST = 5
        private const val MESSAGE_UNABLE_CONNECT = 6

        /** The printers in range, by Bluetooth address, each with every byte it was sent. */
        val printers = HashMap<String, ByteArrayOutputStream>()

        /**
         * What the printer at [address] printed, as GBK text: ESC @, ESC ! n and GS V cut commands
         * left out, each GS v 0 raster image as a line "[image WxH]".
         */
        fun printedText(address: String): String {
            val data = printers[address]?.toByteArray() ?: return ""
            val text = ByteArrayOutputStream()
            var i = 0
            fun at(index: Int) = data.getOrElse(index) { 0 }.toInt() and 0xFF
            while (i < data.size) {
                when {
                    at(i) == 0x1B && at(i + 1) == '@'.code -> i += 2
                    at(i) == 0x1B && at(i + 1) == '!'.code -> i += 3
                    at(i) == 0x1D && at(i + 1) == 'V'.code -> i += if (at(i + 2) >= 65) 4 else 3
                    at(i) == 0x1D && at(i + 1) == 'v'.code && at(i + 2) == '0'.code -> {
                        val widthBytes = at(i + 4) + 256 * at(i + 5)
                        val height = at(i + 6) + 256 * at(i + 7)
                        text.write("[image ${widthBytes * 8}x$height]\n".toByteArray())
                        i += 8 + widthBytes * height
                    }
                    else -> text.write(at(i++))
                }
            }
            return String(text.toByteArray(), Charset.forName("GBK"))
        }
    }
}
