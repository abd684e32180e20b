/*
 * Drives the QR payment flow through a Robolectric-started app. Each test instance starts a
 * StandIn and the app, points the QR gateway and payments URLs at the StandIn's base URL, and
 * closes the StandIn after the test. Tests move between screens with the navigation controller,
 * wait with idleUntil, and then check the views, the latest AlertDialog, the printed text and the
 * qrRecordDao rows. pay() logs and settles a payment through the view model directly, so the
 * history, receipt, refund and print tests start from an approved record. refund() fills the
 * refund form and returns the status screen's title and message.
 */
package com.renleno.lanvolin.mvisa

import android.content.DialogInterface
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import androidx.navigation.findNavController
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.textfield.TextInputLayout
import com.renleno.lanvolin.R
import com.renleno.lanvolin.TestApp.PRINTER_ADDRESS
import com.renleno.lanvolin.TestApp.app
import com.renleno.lanvolin.TestApp.idleUntil
import com.renleno.lanvolin.TestApp.room
import com.renleno.lanvolin.TestApp.settings
import com.renleno.lanvolin.TestApp.startApp
import com.renleno.lanvolin.printRetriedAndLeft
import com.renleno.lanvolin.viewmodels.QRDisplayDialogFragmentViewModel
import com.zj.btsdk.BluetoothService
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import standin.StandIn

/** Visa QR: the payment screen (J20), the status of a logged payment, QR history, receipt and refund (J21), with the QR gateway stand-in. */
@RunWith(RobolectricTestRunner::class)
class QrTest {
    /**
     * This is a field initializer, so every test gets a fresh StandIn, and stop() closes it after
     * the test.
     */
    private val standIn = StandIn().start()
    private val activity = startApp().also {
        // As the mVisa settings keep a merchant that the gateway validated
        settings(R.string.qr_gateway_url_key to standIn.baseUrl + "qr/", R.string.qr_payments_url_key to standIn.baseUrl + "qr/",
            R.string.mvisa_merchant_id_key to "4000000000123456", R.string.terminal_id_key to "2039TEST")
    }
    /**
     * This is a getter, so each use looks up the navHost controller again instead of keeping one.
     */
    private val nav get() = activity.findNavController(R.id.navHost)
    /**
     * This is the fragment of the current navHost destination. It is null before any destination
     * exists, and the !! assumes the navHost fragment is present.
     */
    private val shown: Fragment? get() = activity.supportFragmentManager.findFragmentById(R.id.navHost)!!.childFragmentManager.primaryNavigationFragment
    /**
     * This is the latest dialog Robolectric saw, cast to AlertDialog. It is null before any dialog
     * and may already be dismissed, which is why callers check isShowing.
     */
    private val dialog get() = ShadowDialog.getLatestDialog() as AlertDialog?

    @After fun stop() = standIn.close()

    /**
     * Typing 1250 and pressing next ends in an error dialog instead of the QR dialog, and no
     * payment record is written.
     */
    @Test
    fun qrPaymentShowsTheErrorOfTheGeneratorWhoseClassesAreHidden() {
        nav.navigate(R.id.MVisaFragment)
        idleUntil { shown?.isResumed == true }
        // The amount is typed as digits in minor units; elsewhere 1250 shows as Ghs 12.50.
        activity.findViewById<EditText>(R.id.amountTextView).setText("1250")
        activity.findViewById<View>(R.id.nextBtn).performClick()
        idleUntil { dialog?.isShowing == true }

        // texts() walks the dialog's views depth first. The test expects the title and then the
        // message as the first two texts and ignores the rest.
        assertEquals(listOf("Error", "class name hidden in the first commit"), texts(dialog!!.window!!.decorView).take(2))
        // The QR dialog is looked up by its tag in the shown fragment's manager, and null means it
        // never opened.
        assertNull(shown!!.parentFragmentManager.findFragmentByTag("QRDialog"))
        assertEquals(emptyList<QRPaymentRecord>(), records())
    }

    /**
     * A logged payment is stored as pending, with the view model's unique key, the bill ID, the
     * amount as a string and the merchant ID from settings. After the status check, that same row
     * is approved.
     */
    @Test
    fun aLoggedPaymentIsKeptPendingUntilItsStatusByUniqueKeySettlesIt() {
        val model = QRDisplayDialogFragmentViewModel(app).apply { amountLiveData.value = 1250; billIdLiveData.value = "2039TEST1" }
        model.logTransaction()
        // The row is awaited with idleUntil instead of being read right after logTransaction.
        idleUntil { records().size == 1 }
        val logged = records().single()
        assertEquals(listOf(model.uniqueKeyLiveData.value, "2039TEST1", "1250", "4000000000123456", "pending"),
            listOf(logged.uniqueKey, logged.billId, logged.amount, logged.merchantId, logged.status))

        model.checkTransactionStatus()
        idleUntil { records().singleOrNull()?.status == "approved" }
        val settled = model.transactionRecord.value!!
        // There is still exactly one row, so the status update replaced the pending row instead of
        // adding one, and it equals the view model's transactionRecord.
        assertEquals(listOf(settled), records())
        assertEquals(listOf(logged.uniqueKey, "2039TEST1", "476173******0010"), listOf(settled.uniqueKey, settled.billId, settled.encConsumerPan))
        // Only the form of the RRN (twelve digits) and the presence of a transaction ID are
        // checked, because the test does not fix their values.
        assertTrue(settled.retrievalReferenceNumber!!.matches(Regex("\\d{12}")) && settled.visaTransactionId != null)
    }

    /**
     * One approved payment of 1250 is listed in history, opened as a receipt, printed as a
     * reprint, and then refunded in full from the receipt's menu.
     */
    @Test
    fun qrHistoryOpensTheReceiptThatPrintsAndRefundsThePayment() {
        val payment = pay(1250)
        nav.navigate(R.id.QRReportFragment)
        // The RecyclerView may not exist until the fragment's view does, hence the safe call while
        // waiting for exactly one row.
        idleUntil { activity.findViewById<RecyclerView>(R.id.recyclerView)?.childCount == 1 }
        val row = activity.findViewById<RecyclerView>(R.id.recyclerView).getChildAt(0)
        // The row's first three texts are the type label, the masked PAN that the status check
        // stored, and the bill ID.
        assertEquals(listOf("Merchant Push", "476173******0010", payment.billId), texts(row).take(3))

        row.performClick()
        idleUntil { nav.currentDestination?.id == R.id.QRResultFragment && shown?.isResumed == true }
        val receipt = texts(shown!!.requireView())
        // Here 1250 minor units reads as "Ghs 12.50". The texts are matched anywhere in the
        // receipt's view tree, so their order is not checked.
        assertTrue(receipt.containsAll(listOf(payment.billId, payment.retrievalReferenceNumber, payment.visaTransactionId, "Ghs 12.50", "Approved")))
        activity.findViewById<View>(R.id.printButton).performClick()
        idleUntil { dialog?.isShowing == true }
        // This is what BluetoothService recorded for PRINTER_ADDRESS, read only after the print
        // dialog has appeared.
        val printed = BluetoothService.printedText(PRINTER_ADDRESS)
        // The whole printed text is the failure message. A print from history must carry both the
        // customer copy and the reprint banners.
        assertTrue(printed, listOf("+++CUSTOMER COPY+++", "+++REPRINT+++", "BILL ID:   ${payment.billId}", "AMOUNT:   Ghs 12.50", "Approved").all { it in printed })
        // The print dialog is dismissed with its negative button before the refund menu item is
        // clicked.
        dialog!!.getButton(DialogInterface.BUTTON_NEGATIVE).performClick()

        // The refund is reached from the receipt's options menu and first asks for confirmation.
        shadowOf(activity).clickMenuItem(R.id.MVisaRefundFragment)
        idleUntil { texts(dialog!!.window!!.decorView).contains("Refund Ghs 12.50 to the customer?") }
        dialog!!.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        idleUntil { nav.currentDestination?.id == R.id.MVisaRefundFragment && shown?.isResumed == true }
        // The refund form starts with the payment's full amount, formatted like the receipt.
        assertEquals("Ghs 12.50", activity.findViewById<EditText>(R.id.amountEdit).text.toString())
        // A null amount keeps the prefilled 12.50, so all 1250 is refunded and 0 is left.
        assertEquals(listOf("Transaction approved", "Refund approved: 1250 of payment ${payment.billId} refunded, 0 left"), refund(null, "1234"))
    }

    /**
     * A two-digit PIN is refused on the form itself. Against 1250, a refund of 500 leaves 750, and
     * a later 1000 is declined because it is more than 750.
     */
    @Test
    fun aRefundNeedsAPinAndAtMostWhatIsLeftOfItsPayment() {
        val payment = pay(1250)
        // The record is passed under the record key, the same argument key the print test gives
        // the receipt screen.
        nav.navigate(R.id.MVisaRefundFragment, bundleOf(app.getString(R.string.record) to payment))
        idleUntil { shown?.isResumed == true }
        activity.findViewById<TextInputLayout>(R.id.cardDigitTIL).editText!!.setText("12")
        activity.findViewById<View>(R.id.nextBtn).performClick()
        // The PIN check fails before anything is sent, and navigation stays on the refund screen.
        assertEquals("Enter valid pin", activity.findViewById<TextInputLayout>(R.id.cardDigitTIL).error)
        assertEquals(R.id.MVisaRefundFragment, nav.currentDestination?.id)
        // An emptied amount reads as zero
        activity.findViewById<EditText>(R.id.amountEdit).setText("")
        // The test waits until the emptied field is shown again as Ghs 0.00.
        idleUntil { activity.findViewById<EditText>(R.id.amountEdit).text.toString() == "Ghs 0.00" }
        assertEquals("Ghs 0.00", activity.findViewById<EditText>(R.id.amountEdit).text.toString())

        assertEquals(listOf("Transaction approved", "Refund approved: 500 of payment ${payment.billId} refunded, 750 left"), refund("500", "1234"))
        // Popping the status screen returns to the refund form for a second refund against the
        // same payment.
        nav.popBackStack()
        idleUntil { nav.currentDestination?.id == R.id.MVisaRefundFragment && shown?.isResumed == true }
        assertEquals(listOf("Failed", "Refund declined: Refund of 1000 above the 750 left of payment ${payment.billId}"), refund("1000", "1234"))
    }

    /**
     * printRetriedAndLeft gets one lambda that opens the receipt with the record and auto print
     * on, and one that presses print. The test expects no retry on the main thread and no
     * throwable.
     */
    @Test
    fun aFailedPrintIsRetriedOffTheMainThreadAndAPrintMayOutliveItsScreen() {
        val payment = pay(1250)
        val (retriedOnMain, thrown) = printRetriedAndLeft({
            nav.navigate(R.id.QRResultFragment, bundleOf(app.getString(R.string.record) to payment, app.getString(R.string.auto_print_key) to true))
        }, { activity.findViewById<View>(R.id.printButton).performClick() })
        assertFalse(retriedOnMain)
        assertEquals(emptyList<Throwable>(), thrown)
    }

    /**
     * A payment as the QR dialog's view model logs it once a QR is shown, and its status as the dialog's status button
     * gets it: the dialog itself never gets there, its QR payload can't be built (the generator's classes are hidden).
     */
    private fun pay(amount: Long) = QRDisplayDialogFragmentViewModel(app).run {
        amountLiveData.value = amount
        // The current time in milliseconds gives each call its own bill ID.
        billIdLiveData.value = "2039TEST" + System.currentTimeMillis()
        logTransaction()
        // The status is asked for by unique key, so pay() waits until logTransaction has set one.
        idleUntil { uniqueKeyLiveData.value != null }
        checkTransactionStatus()
        // This waits until some record is approved and then returns the view model's
        // transactionRecord.
        idleUntil { records().any { it.status == "approved" } }
        transactionRecord.value!!
    }

    /** Sends a refund of [amount] (digits as typed, in minor units; null keeps the one shown) with [pin]: the status screen's title and message. */
    private fun refund(amount: String?, pin: String): List<String> {
        // A null amount leaves the field as it is.
        amount?.let { activity.findViewById<EditText>(R.id.amountEdit).setText(it) }
        activity.findViewById<TextInputLayout>(R.id.cardDigitTIL).editText!!.setText(pin)
        activity.findViewById<View>(R.id.nextBtn).performClick()
        // The first two texts of the status screen are its title and message.
        idleUntil { nav.currentDestination?.id == R.id.statusFragment && shown?.isResumed == true }
        return texts(shown!!.requireView()).take(2)
    }

    private fun records(): List<QRPaymentRecord> {
        var records = emptyList<QRPaymentRecord>()
        // room runs the block against the app database, and the rows are copied out through a
        // local var.
        room { records = qrRecordDao().getList() }
        return records
    }

    /**
     * This collects the text of every TextView under the view, depth first in child order. Other
     * leaf views and empty groups add nothing.
     */
    private fun texts(view: View): List<String> = when (view) {
        is TextView -> listOf(view.text.toString())
        is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        else -> emptyList()
    }
}
