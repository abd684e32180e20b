/*
 * Drives VerifonePrinter through the DeviceService that Robolectric binds, then reads back what
 * that service recorded in printed. The service must be bound and the main looper idled before
 * printing; otherwise print reports ERROR. Items queued with the add calls are sent by print, and
 * the service's printerStatus decides whether they go out.
 */
package com.lanvolin.verifonex990

import android.app.Application
import android.content.ComponentName
import android.os.Looper
import androidx.test.core.app.ApplicationProvider
import com.lanvolin.commons.generic.Align
import com.lanvolin.commons.generic.Printer
import com.lanvolin.commons.generic.TextFormat
import com.lanvolin.verifonex990.verifone.printer.VerifonePrinter
import com.vfi.smartpos.deviceservice.DeviceService
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class VerifonePrinterTest {
    private val app = ApplicationProvider.getApplicationContext<Application>()
    private val service = DeviceService()

    @Test
    fun receiptIsPrintedAndAnOutOfPaperPrinterSaysSo() {
        // Bind requests for this component get service, and the idle below delivers the connection
        // on the main looper.
        shadowOf(app).setComponentNameAndServiceForBindService(ComponentName("com.vfi.smartpos.deviceservice", "DeviceService"), service)
        VerifoneApp().initializeDevice(app)
        shadowOf(Looper.getMainLooper()).idle()

        val printer = VerifonePrinter(app)
        printer.addText("LANVOLIN")
        printer.addDoubleText("AMOUNT", "GHS 10.00", TextFormat(align = Align.LEFT))
        printer.addLine()
        printer.addBarcode("1234567890", 60, Align.CENTER)
        printer.feedLine(1)
        assertEquals(Printer.Status.OK, printer.print())
        // There is one string per queued item. The text has leading spaces, both halves of the
        // double text share one line, the line is dashes, the barcode is a placeholder and the
        // feed is an empty line.
        assertEquals(listOf("            LANVOLIN", "AMOUNT                 GHS 10.00", "  ----------------------------", "[barcode 1234567890]", ""), service.printed)

        // With this status value, status reports OUT_OF_PAPER and print sends nothing, so the
        // recorded count stays at the five lines from the first print.
        service.printerStatus = 240
        printer.addText("COPY")
        assertEquals(Printer.Status.OUT_OF_PAPER, printer.status)
        assertEquals(Printer.Status.OUT_OF_PAPER, printer.print())
        assertEquals(5, service.printed.size)
    }

    @Test(timeout = 10000)
    fun printBeforeTheServiceIsBoundReportsAnError() {
        shadowOf(app).setComponentNameAndServiceForBindService(ComponentName("com.vfi.smartpos.deviceservice", "DeviceService"), service)
        // There is no idle here, so the connection has not been delivered when print runs. The
        // timeout fails the test if print waits for the connection instead of returning.
        VerifoneApp().initializeDevice(app)

        val printer = VerifonePrinter(app)
        printer.addText("LANVOLIN")
        assertEquals(Printer.Status.ERROR, printer.print())
    }
}
