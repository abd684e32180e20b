/*
 * Keeps one shared connection to a Bluetooth printer along with a queue of items to print.
 * getInstance creates the single instance, opens or switches the connection for an address, and
 * empties the queue; the add methods then append Printable items. print sends an init command,
 * checks the live connection state, writes every queued item followed by a full cut, and empties
 * the queue. Connection changes arrive as messages on the main-thread handler, which is the only
 * place that sets isConnected to true.
 */
package com.quatetix.bluetoothprinter

import android.content.Context
import android.graphics.Bitmap
import android.os.Handler
import android.os.Message
import android.util.Log
import android.widget.Toast

import com.lanvolin.commons.generic.Align
import com.lanvolin.commons.generic.Printer
import com.lanvolin.commons.generic.TextFormat
import com.zj.btsdk.BluetoothService

class BluetoothPrinter private constructor(private val context: Context) : Printer {
    var currentDevice: String? = null
        private set
    var isConnected = false
        private set
    /**
     * Runs on the main looper, so toasts and isConnected updates happen on the UI thread. msg.what
     * and msg.arg1 are compared with the codes in the companion object.
     */
    private val mHandler = object : Handler(context.mainLooper) {
        override fun handleMessage(msg: Message) {
            when (msg.what) {
                MESSAGE_STATE_CHANGE -> {

                    when (msg.arg1) {
                        STATE_NONE, STATE_LISTEN -> {
                            Log.d("BTPrinter", "Printer is waiting")
                        }
                        STATE_CONNECTING -> {
                            Log.d("BTPrinter", "Connecting to printer")
                        }
                        STATE_CONNECTED -> {
                            isConnected = true
                            Toast.makeText(context, "Printer connected", Toast.LENGTH_SHORT).show()
                        }
                    }
                }
                DEVICE_DISCONNECTED -> {
                    isConnected = false
                    Toast.makeText(
                        context,
                        "Printer disconnected",
                        Toast.LENGTH_SHORT
                    ).show()
                }
                UNABLE_CONNECT -> {
                    Toast.makeText(context, "Unable to connect to printer", Toast.LENGTH_SHORT)
                        .show()
                }
            }

        }
    }
    /**
     * The service is given mHandler, so its state reports come back through that handler.
     */
    private val printer = BluetoothService(context, mHandler)
    private val printables = arrayListOf<Printable>()
    fun connect(bluetoothAddress: String) {
        try {
            // The address is recorded before the lookup, so it is kept even if connecting throws.
            // isConnected only turns true later, when the handler sees STATE_CONNECTED.
            currentDevice = bluetoothAddress
            val device = printer.getDevByMac(bluetoothAddress)
            printer.connect(device)
    } catch (e: Exception) {
            e.printStackTrace()
            isConnected = false
        }
    }
    /**
     * The flag is cleared first, so it reads false even if stopping the service throws; that
     * exception is ignored.
     */
    fun disconnect() {
        isConnected = false
        try {
            printer.stop()
        }catch (e:Exception){}
    }

    override fun addText(text: String, format: TextFormat) {
        printables.add(StringPrintable(text, format))
    }

    override fun addDoubleText(left: String, right: String, format: TextFormat) {
        // For example, left "Total" and right "5.00" give the single line "Total:   5.00".
        val fullString = "$left:   $right"
        printables.add(StringPrintable(fullString, format))
    }


    override fun addImage(bitmap: Bitmap, width: Int, height: Int, offset: Int) {
        printables.add(BitmapPrintable(bitmap, width, height))
    }

    override fun addBarcode(text: String, expectedHeight: Int, align: Align) {
        TODO("Not yet implemented")
    }

    override fun addQrCode(text: String, expectedHeight: Int, offset: Int) {
        TODO("Not yet implemented")
    }

    override fun feedLine(count: Int) {
        // Each blank line is a StringPrintable with empty text and a default TextFormat. A zero or
        // negative count adds nothing.
        repeat(count) { printables.add(StringPrintable("", TextFormat())) }
    }

    override fun addLine() {
        printables.add(StringPrintable("-----------------------", TextFormat()))
    }

    /**
     * Read from the service on each access. Only STATE_CONNECTED maps to OK, the waiting and
     * connecting states map to unavailable, and any other value or exception maps to ERROR.
     */
    override val status: Printer.Status get() {
        return try {
            when (printer.state) {
                // Listening: no printer is connected
                STATE_NONE, STATE_LISTEN, STATE_CONNECTING -> Printer.Status.PRINTER_UNAVAILABLE
                STATE_CONNECTED -> Printer.Status.OK
                else -> Printer.Status.ERROR
            }
        } catch (e: Throwable) {
            Printer.Status.ERROR
        }
    }


    override fun print(): Printer.Status {
        try {
            // The init command is written before the state check, so it goes out even when the
            // queue is then discarded.
            printer.write(Commands.HW_INIT)
            val status = this.status
            if (status == Printer.Status.OK) {
                printables.forEach {
                    it.print(printer)
                }
                printer.write(Commands.PAPER_FULL_CUT)
                // The queue is emptied on both branches, so items from a print that found no
                // connection are dropped. An exception skips the clearing and leaves them queued.
                printables.clear()
            } else {
                printables.clear()
            }
            return status
        } catch (e: Throwable) {
            return Printer.Status.ERROR
        }
    }

    companion object {
        // handler message types
        private const val MESSAGE_STATE_CHANGE = 1
        private const val DEVICE_DISCONNECTED = 5
        private const val UNABLE_CONNECT = 6

        // printer connection states
        private const val STATE_NONE = 0
        private const val STATE_LISTEN = 1
        private const val STATE_CONNECTING = 2
        private const val STATE_CONNECTED = 3

        /**
         * Created on the first getInstance call; the context passed then is the one used by every
         * later call.
         */
        private lateinit var instance: BluetoothPrinter
        fun getInstance(context: Context, bluetoothAddress: String?): BluetoothPrinter {
            if (!Companion::instance.isInitialized) {
                instance = BluetoothPrinter(context)
            }
            with(instance) {
                bluetoothAddress?.let {
                    // If connected to a different address, that link is dropped first so the
                    // connect below targets the new device.
                    if (currentDevice != it && isConnected) {
                        disconnect()
                    }
                    // This also runs while an earlier connect is still pending, because
                    // isConnected stays false until the handler reports STATE_CONNECTED.
                    if (!isConnected) {
                        connect(it)
                    }
                }
                // Every getInstance call empties the queue, including calls with a null address,
                // which skip the connection steps.
                printables.clear()
            }
    return instance
        }
    }
}
