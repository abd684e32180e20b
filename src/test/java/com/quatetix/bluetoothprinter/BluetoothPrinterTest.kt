/*
 * Tests BluetoothPrinter and DeviceListActivity. An address given a stream in
 * BluetoothService.printers can be connected to, and printedText returns what was written there.
 * The printer is got by address, connects once the main looper is idled, queues items and sends
 * them all on print. Once the link is dropped, or the printer cannot be reached, print reports
 * PRINTER_UNAVAILABLE and writes nothing. The device list is checked against Robolectric's
 * Bluetooth adapter.
 */
package com.quatetix.bluetoothprinter

import android.app.Activity
import android.app.Application
import android.bluetooth.BluetoothManager
import android.graphics.Bitmap
import android.widget.ListView
import android.os.Looper
import androidx.test.core.app.ApplicationProvider
import com.lanvolin.commons.generic.Printer
import com.zj.btsdk.BluetoothService
import java.io.ByteArrayOutputStream
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class BluetoothPrinterTest {
    private val address = "00:11:22:33:44:55"

    @Test
    fun receiptIsPrintedOnTheConnectedPrinterAndNothingWithoutOne() {
        // The stream registered for this address receives whatever is printed to it. The idle lets
        // the connection finish before isConnected is checked.
        BluetoothService.printers[address] = ByteArrayOutputStream()
        val printer = BluetoothPrinter.getInstance(ApplicationProvider.getApplicationContext<Application>(), address)
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(printer.isConnected)

        printer.addText("LANVOLIN")
        printer.addDoubleText("AMOUNT", "GHS 10.00")
        printer.addLine()
        printer.feedLine(2)
        // Asked for a little less than its own height: printed at its own
        printer.addImage(Bitmap.createBitmap(16, 40, Bitmap.Config.ARGB_8888), 16, 30, 0)
        assertEquals(Printer.Status.OK, printer.print())
        // The double text comes out as label, colon and value, and the line as dashes. feedLine(2)
        // adds two empty lines, and the image is recorded at its own 16x40 size.
        assertEquals("LANVOLIN\nAMOUNT:   GHS 10.00\n-----------------------\n\n\n[image 16x40]\n", BluetoothService.printedText(address))

        // The printer gone: the link is dropped and nothing more is printed
        printer.disconnect()
        printer.addText("COPY")
        assertEquals(Printer.Status.PRINTER_UNAVAILABLE, printer.print())
        // Nor on a printer out of reach, the link left listening
        BluetoothPrinter.getInstance(ApplicationProvider.getApplicationContext<Application>(), "00:11:22:33:44:77")
        shadowOf(Looper.getMainLooper()).idle()
        printer.addText("COPY")
        assertEquals(Printer.Status.PRINTER_UNAVAILABLE, printer.print())
        // The text is the same as after the first print, so neither COPY was written.
        assertEquals("LANVOLIN\nAMOUNT:   GHS 10.00\n-----------------------\n\n\n[image 16x40]\n", BluetoothService.printedText(address))
    }

    @Test
    fun deviceListReturnsThePairedDeviceTapped() {
        val adapter = ApplicationProvider.getApplicationContext<Application>().getSystemService(BluetoothManager::class.java).adapter
        // There are two bonded devices, so the tapped row has to be chosen by its address.
        shadowOf(adapter).setBondedDevices(setOf(adapter.getRemoteDevice("00:11:22:33:44:66"), adapter.getRemoteDevice(address)))
        val activity = Robolectric.buildActivity(DeviceListActivity::class.java).setup().get()
        val list = shadowOf(activity).contentView as ListView

        // The rows are strings that end with the device address, so matching by suffix does not
        // depend on the set's order.
        val position = (0 until list.count).first { (list.getItemAtPosition(it) as String).endsWith(address) }
        shadowOf(list).performItemClick(position)

        assertEquals(Activity.RESULT_OK, shadowOf(activity).resultCode)
        assertEquals(address, shadowOf(activity).resultIntent.getStringExtra(DeviceListActivity.EXTRA_DEVICE_ADDRESS))
    }
}
