/*
 * Drives the saved-transaction report of the card screens with CardTerminal, and ends with one
 * PdfPrinter check. Most tests seed three transactions into Room and open the report from the
 * drawer. They then run a toolbar action or open a receipt, type a password, and read back what
 * reached the Bluetooth printer buffer. They also check what is left in the database. A wrong
 * password leaves "Invalid password" on screen and closes the dialog, so each test reopens the
 * action before typing the accepted one. tearDown closes the terminal after every test, even a
 * failed one.
 */
package com.renleno.lanvolin

import android.app.ProgressDialog
import android.content.DialogInterface
import android.graphics.Bitmap
import android.graphics.Color
import android.view.View
import android.widget.CalendarView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.lanvolin.commons.generic.Align
import com.lanvolin.epmslib.entities.TransactionResponse
import com.lanvolin.epmslib.entities.TransactionType
import com.renleno.lanvolin.TestApp.idleUntil
import com.renleno.lanvolin.fragments.ReceiptViewFragment
import com.renleno.lanvolin.ui.DateRangeDialog
import com.renleno.lanvolin.ui.PasswordDialogFragment
import com.renleno.lanvolin.utils.PdfPrinter
import com.quatetix.bluetoothprinter.Commands
import com.savvi.rangedatepicker.CalendarPickerView
import com.zj.btsdk.BluetoothService
import java.io.ByteArrayOutputStream
import java.util.Calendar
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowDialog

/** The card report and the receipt: the saved transactions listed, printed on the Bluetooth printer stand-in, behind their passwords. */
@RunWith(RobolectricTestRunner::class)
class CardReportTest {
    private val terminal = CardTerminal()
    /**
     * The two amounts add up to the receipt total the first test expects: 1000 + 200 = 1200 minor
     * units, shown as "Ghs 12.00". Response code "00" shows as "Approved".
     */
    private val purchase = TransactionResponse(TransactionType.PURCHASE, "476173******0010", 1000, 200, transmissionDateTime = "1217100000",
        STAN = "000101", RRN = "100000000101", authCode = "123456", responseCode = "00")
    /**
     * Response code "51" makes this the declined row: its 700 counts only toward the end-of-day
     * DECLINED total (Ghs 7.00).
     */
    private val declined = TransactionResponse(TransactionType.PURCHASE, amount = 700, transmissionDateTime = "1217110000", RRN = "100000000102", responseCode = "51")
    /**
     * An approved refund is subtracted from approved sales at end of day: 12.00 − 3.00 gives the
     * expected Ghs 9.00.
     */
    private val refund = TransactionResponse(TransactionType.REFUND, amount = 300, transmissionDateTime = "1217120000", RRN = "100000000103", responseCode = "00")

    @After
    fun tearDown() = terminal.close()

    /**
     * Waits for three laid-out rows, so that row() finds a view holder for every position; without
     * the wait, findViewHolderForAdapterPosition could return null.
     */
    private fun CardTerminal.report(): RecyclerView {
        seed(purchase, declined, refund)
        drawer(R.id.cardReportFragment)
        return view<RecyclerView>(R.id.recyclerView).also { list -> idleUntil { list.childCount == 3 } }
    }

    /**
     * Throws if the position is not laid out yet; callers go through report() first.
     */
    private fun CardTerminal.row(list: RecyclerView, position: Int) = list.findViewHolderForAdapterPosition(position)!!.itemView

    @Test
    fun theReceiptOfASavedTransactionPrintsBothCopiesAfterTheSupervisorPassword() = with(terminal.start()) {
        val list = report()
        // The list is newest first, so position 2 is the purchase, the oldest by transmission
        // time.
        row(list, 2).performClick()
        idleUntil { screen is ReceiptViewFragment }
        assertEquals(listOf("Approved", "100000000101", "Ghs 12.00"), listOf(text(R.id.responseStatusText), text(R.id.rrnText), text(R.id.totalAmountText)))

        // For a receipt print the test rejects "123456" and accepts "1234"; the end-of-day test
        // takes the opposite pair.
        click(R.id.printButton)
        password("123456")
        assertTrue(shown("Invalid password"))
        click(R.id.printButton)
        password("1234")
        // The customer copy prints first and a dialog then asks before the merchant copy, so the
        // wait needs both.
        idleUntil { "CUSTOMER COPY" in printed() && runCatching { dialog() }.isSuccess }
        assertFalse("MERCHANT COPY" in printed())
        answer()
        idleUntil { "MERCHANT COPY" in printed() }
        // Splitting on "COPY" into three pieces means exactly two copies were printed, the
        // customer's before the merchant's, both marked as a reprint.
        assertTrue(printed().run { split("COPY").size == 3 && indexOf("CUSTOMER COPY") < indexOf("MERCHANT COPY") && "+++REPRINT+++" in this && "100000000101" in this })
    }

    @Test
    fun endOfDayPrintsTheListAndSummaryAfterTheAdminPasswordThenDeletes() = with(terminal.start()) {
        val list = report()
        // Rows are ordered newest first: RRNs 103, 102, 101 follow the transmission times 12:00,
        // 11:00 and 10:00.
        assertEquals(listOf("100000000103", "100000000102", "100000000101"), (0..2).map { row(list, it).findViewById<TextView>(R.id.rrnTxt).text })

        menu(R.id.action_eod)
        password("1234")
        assertTrue(shown("Invalid password"))
        menu(R.id.action_eod)
        password("123456")
        idleUntil { runCatching { dialog() }.isSuccess }
        val eod = printed()
        // The list includes the declined transaction's RRN as well as the approved ones.
        assertTrue("+++END OF DAY+++" in eod && listOf(purchase, declined, refund).all { it.RRN in eod })
        // approved sales less approved refunds; declined sales alone
        assertTrue(eod, Regex("COUNT: +3\n-+SUMMARY-+\nAPPROVED: +Ghs 9.00\nDECLINED: +Ghs 7.00").containsMatchIn(eod))
        // Deletion is confirmed only after printing; the positive answer empties Room and the
        // screen switches to its empty view.
        assertEquals("Delete these transactions?", dialogMessage())
        answer()
        idleUntil { saved().isEmpty() && view<View>(R.id.emptyList).visibility == View.VISIBLE }
        assertTrue(saved().isEmpty())
    }

    @Test
    fun endOfDayWhoseSummaryFailsToPrintShowsTheErrorAndClosesItsProgress() = with(terminal.start()) {
        report()
        var cuts = 0 // the printer goes out of range once the three transactions are printed, before the summary
        // Swaps the printer's output for a stream that counts full-cut commands, so the failure
        // can be timed to fall between the transaction list and the summary.
        BluetoothService.printers[TestApp.PRINTER_ADDRESS] = object : ByteArrayOutputStream() {
            override fun write(b: ByteArray, off: Int, len: Int) {
                super.write(b, off, len)
                // The prefix increment makes the third cut, the one after the last transaction,
                // remove the printer; every later write then finds no printer.
                if (b.contentEquals(Commands.PAPER_FULL_CUT) && ++cuts == 3) BluetoothService.printers.remove(TestApp.PRINTER_ADDRESS)
            }
        }
        menu(R.id.action_eod)
        password("123456")
        idleUntil { runCatching { dialog() }.isSuccess }

        // The print error reaches the user as the dialog message, and no progress dialog may be
        // left showing.
        assertEquals("PRINTER_UNAVAILABLE", dialogMessage())
        assertTrue(ShadowDialog.getShownDialogs().none { it is ProgressDialog && it.isShowing })
    }

    @Test
    fun aFailedReceiptPrintIsRetriedOffTheMainThreadAndAPrintMayOutliveItsScreen() = with(terminal.start()) {
        // The same steps serve for the first print and for the retry.
        val printReceipt = { click(R.id.printButton); password("1234") }
        val (retriedOnMain, thrown) = printRetriedAndLeft({
            row(report(), 2).performClick()
            idleUntil { screen is ReceiptViewFragment }
            printReceipt()
        }, printReceipt)
        assertFalse(retriedOnMain)
        assertEquals(emptyList<Throwable>(), thrown)
    }

    @Test
    fun clearRecordsTakesTheSupervisorPassword() = with(terminal.start()) {
        report()
        menu(R.id.action_clear_records)
        password("123456")
        assertTrue(shown("Invalid password"))
        menu(R.id.action_clear_records)
        password("1234")
        idleUntil { runCatching { dialog() }.isSuccess }
        // The negative button cancels, so all three rows stay.
        answer(DialogInterface.BUTTON_NEGATIVE)
        assertEquals(3, saved().size)
        menu(R.id.action_clear_records)
        password("1234")
        idleUntil { runCatching { dialog() }.isSuccess }
        answer()
        idleUntil { saved().isEmpty() }
        // Clearing records prints nothing.
        assertTrue(saved().isEmpty() && printed().isEmpty())
    }

    @Test
    fun reprintAllPrintsEachAsAMerchantCopy() = with(terminal.start()) {
        report()
        menu(R.id.action_reprint_all)
        password("123456")
        // Four pieces means three merchant copies, one per saved transaction.
        idleUntil { printed().split("MERCHANT COPY").size == 4 }

        assertTrue(printed().run { listOf(purchase, declined, refund).all { it.RRN in this } && "CUSTOMER COPY" !in this })
    }

    @Test
    fun reprintOfADateRangeTakesTheWholeOfItsLastDay() = with(terminal.start()) {
        // Setting DAY_OF_MONTH to 1 and then adding day − 1 gives day(0, …) the last day of the
        // previous month. It gives day(1, …) the first of this month, so the range never crosses a
        // month end by accident.
        fun day(day: Int, hour: Int, minute: Int, second: Int = 0) =
            Calendar.getInstance().apply { set(Calendar.DAY_OF_MONTH, 1); add(Calendar.DAY_OF_MONTH, day - 1); set(Calendar.HOUR_OF_DAY, hour); set(Calendar.MINUTE, minute); set(Calendar.SECOND, second); set(Calendar.MILLISECOND, 0) }
        // The four times are the last second before day 1, the start of day 1, the last second of
        // day 2 and the start of day 3. A range of day 1 to day 2 must take exactly the middle
        // two.
        val times = listOf(day(0, 23, 59, 59), day(1, 0, 0), day(2, 23, 59, 59), day(3, 0, 0))
        seed(*times.mapIndexed { i, time -> TransactionResponse(TransactionType.PURCHASE, amount = 100, RRN = "20000000000$i", responseCode = "00",
            transactionTimeInMillis = time.timeInMillis) }.toTypedArray())
        drawer(R.id.cardReportFragment)

        menu(R.id.action_reprint_date)
        password("123456")
        idleUntil { activity.supportFragmentManager.fragments.any { it is DateRangeDialog } }
        val dialog = activity.supportFragmentManager.fragments.filterIsInstance<DateRangeDialog>().single()
        val picker = dialog.requireView().findViewById<CalendarPickerView>(R.id.rangePicker)
        // Picks the first and last day of the range, in that order.
        listOf(times[1], times[2]).forEach { picker.tap(it) }
        dialog.requireView().findViewById<View>(R.id.nextBtn).performClick()
        // Three pieces means two copies were printed, one per transaction inside the range.
        idleUntil { printed().split("MERCHANT COPY").size == 3 }

        // times[2] at 23:59:59 printing shows that the last day is taken up to its end, not cut at
        // midnight.
        assertEquals(listOf(false, true, true, false), (0..3).map { "20000000000$it" in printed() })
    }

    @Test
    fun theDateRangePromptsCloseWhenTheScreenIsRecreated() = with(terminal.start()) {
        drawer(R.id.cardReportFragment)
        menu(R.id.action_reprint_date)
        idleUntil { activity.supportFragmentManager.fragments.any { it is PasswordDialogFragment } }
        // recreate() rebuilds the activity, so the field is reassigned; the idle pass lets the
        // fragment manager settle before the check.
        activity = TestApp.started!!.recreate().get()
        idleUntil { true }
        assertTrue(activity.supportFragmentManager.fragments.none { it is PasswordDialogFragment })

        menu(R.id.action_reprint_date)
        password("123456")
        idleUntil { activity.supportFragmentManager.fragments.any { it is DateRangeDialog } }
        activity = TestApp.started!!.recreate().get()
        idleUntil { true }
        assertTrue(activity.supportFragmentManager.fragments.none { it is DateRangeDialog })
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    fun aPdfReceiptCentresItsBarcode() {
        // Runs with native graphics so the bitmap pixels are really drawn.
        val pdf = PdfPrinter(TestApp.app, 100)
        pdf.addBarcode("01234567890", 50, Align.CENTER)
        // The 300 px barcode spans x 100 to 400 of the 500 px page
        val content = PdfPrinter::class.java.getDeclaredField("contentBitmap").apply { isAccessible = true }.get(pdf) as Bitmap
        // Sampled on row 20: alpha is 0 at x 99 and 400 and 255 at x 100 and 399, so the bars fill
        // exactly x 100 to 399.
        assertEquals(listOf(0, 255, 255, 0), listOf(99, 100, 399, 400).map { Color.alpha(content.getPixel(it, 20)) })
    }

    /** A tap on [day] of the calendar, as the calendar hands it on. */
    private fun CalendarView.tap(day: Calendar) {
        // mDelegate and mOnDateChangeListener are private fields of the platform CalendarView. The
        // listener is fetched from them and called directly with the year, the zero-based Calendar
        // month and the day.
        val delegate = CalendarView::class.java.getDeclaredField("mDelegate").apply { isAccessible = true }.get(this)
        val listener = delegate.javaClass.getDeclaredField("mOnDateChangeListener").apply { isAccessible = true }.get(delegate)
        (listener as CalendarView.OnDateChangeListener).onSelectedDayChange(this, day[Calendar.YEAR], day[Calendar.MONTH], day[Calendar.DAY_OF_MONTH])
    }
}
