/*
 * Walks the airtime top-up flow through the app's screens held by Screens, whose StandIn serves
 * the payment calls and is closed after each test. The details helper opens the top-up screen from
 * the navigation drawer, picks the type and fills in both phone numbers. Each test then enters
 * amounts, answers dialogs, and checks the result screen, the printed receipt and the saved
 * AirtimeRecord rows. Rows are saved after the result is shown, so the tests wait with idleUntil
 * before they query the DAO.
 */
package com.renleno.lanvolin

import android.content.DialogInterface.BUTTON_POSITIVE
import android.widget.Spinner
import androidx.core.os.bundleOf
import androidx.navigation.findNavController
import com.google.android.material.navigation.NavigationView
import com.google.android.material.textfield.TextInputLayout
import com.renleno.lanvolin.TestApp.app
import com.renleno.lanvolin.TestApp.idleUntil
import com.renleno.lanvolin.entities.AirtimeRecord
import com.renleno.lanvolin.fragments.TopUpType
import java.util.logging.Handler
import java.util.logging.LogRecord
import java.util.logging.Logger
import okhttp3.OkHttpClient
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class AirtimeTest {
    /**
     * It is made fresh in start, so each test gets its own screens and StandIn.
     */
    private lateinit var screens: Screens

    @Before
    fun start() {
        screens = Screens()
    }

    @After
    fun stop() = screens.standIn.close()

    /** The top-up screen's details: MTN, [type], the payer and the recipient. */
    private fun Screens.details(type: TopUpType, recipient: String) {
        activity.findViewById<NavigationView>(R.id.navigationView).menu.performIdentifierAction(R.id.topUpFragment, 0)
        // The spinner may not be shown right after the drawer action; waiting for it keeps
        // setSelection from running before the screen exists.
        idleUntil { activity.findViewById<Spinner>(R.id.typeSpinner)?.isShown == true }
        // Selecting by ordinal relies on the spinner's entries following the order of TopUpType.
        activity.findViewById<Spinner>(R.id.typeSpinner).setSelection(type.ordinal)
        type(R.id.payerPhoneTIL, "0241234567")
        type(R.id.recipientPhoneTIL, recipient)
        tap(R.id.nextBtn)
    }

    @Test
    fun airtimeInCashBehindThePasswordAndByMoMo() = with(screens) {
        tap(R.id.topupTransactionBtn)
        tap(R.id.nextBtn)
        // An empty payer number is refused on the first details screen.
        assertEquals("Invalid phone number", activity.findViewById<TextInputLayout>(R.id.payerPhoneTIL).error)
        details(TopUpType.CASH, "0201234567")
        // Cash asks for the password before the amount; the MoMo run below goes straight to the
        // amount.
        password("1234")
        type(R.id.amountTextView, "500")
        tap(R.id.nextBtn)
        answer(BUTTON_POSITIVE)
        // The recipient 0201234567 is shown as +233201234567, and the amount 500 as Ghs 5.00, so
        // amounts are in hundredths.
        assertEquals(listOf("Approved", "Cash", "+233201234567", "Ghs 5.00"),
            listOf(R.id.responseStatusText, R.id.paymentTypeText, R.id.recipientPhoneText, R.id.totalAmountText).map(::text))
        assertTrue(printed().contains("RECIPIENT PHONE NUMBER:   +233201234567"))
        answer(BUTTON_POSITIVE)
        printed()

        // By MoMo the payer approves first; the status settles it
        details(TopUpType.MOMO, "0201234567")
        type(R.id.amountTextView, "700")
        tap(R.id.nextBtn)
        answer(BUTTON_POSITIVE)
        // The last entry that answer returns after the second confirmation must be Get status.
        assertEquals("Get status", answer(BUTTON_POSITIVE).last())
        assertEquals(listOf("Approved", "Mobile Money", "SUCCESSFUL"), listOf(R.id.responseStatusText, R.id.paymentTypeText, R.id.responseReasonText).map(::text))
        idleUntil { query { airtimeDao().getList() }.size == 2 }
        // Sorting by time puts the cash record first. Both records have status code 1, and the
        // MoMo record's reference matches the one on screen.
        val records = query { airtimeDao().getList() }.sortedBy { it.dateTime }
        assertEquals(listOf(TopUpType.CASH to 500L, TopUpType.MOMO to 700L), records.map { it.type to it.amount })
        assertEquals(listOf(1, 1), records.map { it.statusCode })
        assertEquals(records[1].interPayReference, text(R.id.interpayReferenceText))
    }

    @Test
    fun bankTopUpFindsTheOperatorAndDebitsTheAccount() = with(screens) {
        val log = StringBuffer()
        val handler = object : Handler() {
            override fun publish(record: LogRecord) { log.appendLine(record.message) }
            override fun flush() {}
            override fun close() {}
        }
        // The handler collects every message logged under OkHttpClient's logger name while the
        // bank top-up runs.
        Logger.getLogger(OkHttpClient::class.java.name).addHandler(handler)
        details(TopUpType.BANK, "0201234567")
        type(R.id.amountTextView, "2000")
        tap(R.id.nextBtn)
        // The first tap leaves the amount screen, and the second, on the empty bank form, must
        // raise the bank number error.
        tap(R.id.nextBtn)
        assertEquals("Enter bank number", activity.findViewById<TextInputLayout>(R.id.bankNumberTIL).error)
        type(R.id.bankNumberTIL, "1234567890123")
        type(R.id.bankNameTIL, "Ama Mensah")
        type(R.id.branchCodeTIL, "030100")
        tap(R.id.nextBtn)
        // The account 1234567890123 is shown as its first six digits, three stars and its last
        // four.
        assertEquals(listOf("Approved", "Bank Account", "Ama Mensah", "123456***0123", "Ghs 20.00"),
            listOf(R.id.responseStatusText, R.id.paymentTypeText, R.id.accountNameText, R.id.accountNumberText, R.id.totalAmountText).map(::text))
        idleUntil { query { airtimeDao().getList() }.isNotEmpty() }
        val record = query { airtimeDao().getList() }.single()
        assertEquals(listOf<Any?>(1, "123456***0123", 2000L), listOf(record.statusCode, record.bankAccountNumber, record.amount))
        assertTrue(printed().contains("123456***0123"))
        // The requests are logged, not their bodies with the account and the app's key
        Logger.getLogger(OkHttpClient::class.java.name).removeHandler(handler)
        assertTrue(log.toString(), "topupbybankacct" in log && "1234567890123" !in log && "app_key" !in log)
    }

    @Test
    fun aFailedPrintIsRetriedOffTheMainThreadAndAPrintMayOutliveItsScreen() = with(screens) {
        // A ready-made cash record lets the result screen open directly, without running a top-up.
        val record = AirtimeRecord(TopUpType.CASH, "Ama", "0241234567", "+233201234567", 500, "2ABC0001", 1, "SUCCESSFUL", null)
        // The first lambda opens the result screen with the record in its arguments, and the
        // second taps print and gives the password. The pair must show no retry on the main thread
        // and nothing thrown.
        val (retriedOnMain, thrown) = printRetriedAndLeft({
            activity.findNavController(R.id.navHost).navigate(R.id.airtimeResultFragment, bundleOf(app.getString(R.string.record) to record))
        }, { tap(R.id.printButton); password("1234") })
        assertFalse(retriedOnMain)
        assertEquals(emptyList<Throwable>(), thrown)
    }
}
