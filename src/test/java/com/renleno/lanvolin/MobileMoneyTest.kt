/*
 * Drives the mobile money screens through Screens, a fresh one per test, whose server is closed
 * after each test. The tests type fields, answer dialogs and check the saved Room record and the
 * printed text. Other tests call MoMoProcessViewModel reversal directly and look up an invoice's
 * status by order id. The last checks that a failed print is retried off the main thread.
 */
package com.renleno.lanvolin

import android.content.DialogInterface.BUTTON_POSITIVE
import androidx.core.os.bundleOf
import androidx.navigation.findNavController
import com.google.android.material.navigation.NavigationView
import com.google.android.material.textfield.TextInputLayout
import com.renleno.lanvolin.TestApp.app
import com.renleno.lanvolin.TestApp.idleUntil
import com.renleno.lanvolin.TestApp.room
import com.renleno.lanvolin.entities.MomoRecord
import com.renleno.lanvolin.services.MoMoActor
import com.renleno.lanvolin.services.MoMoNetwork
import com.renleno.lanvolin.services.MoMoRequest
import com.renleno.lanvolin.viewmodels.MoMoProcessViewModel
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class MobileMoneyTest {
    private lateinit var screens: Screens

    @Before
    fun start() {
        screens = Screens()
    }

    @After
    fun stop() = screens.standIn.close()

    @Test
    fun momoPaymentIsInvoicedApprovedSavedAndPrinted() = with(screens) {
        tap(R.id.momoTransactionBtn)
        // Tapping next with the phone field empty shows its error before anything else is checked.
        tap(R.id.nextBtn)
        assertEquals("Invalid phone number", activity.findViewById<TextInputLayout>(R.id.phoneTIL).error)
        type(R.id.phoneTIL, "0241234567")
        type(R.id.nameTIL, "Ama Mensah")
        tap(R.id.nextBtn)
        // Typed as minor units: 1250 shows as "Ghs 12.50" on the confirmation.
        type(R.id.amountTextView, "1250")
        tap(R.id.nextBtn)
        // answer returns the texts of the dialog it answers. The number typed as 0241234567 is
        // shown with its leading 0 replaced by +233.
        assertEquals(listOf("Mtn Mobile Money", "+233241234567", "Ama Mensah", "Ghs 12.50", "Cancel", "Pay"), answer(BUTTON_POSITIVE))
        // The invoice waits for the customer; its status settles it
        assertEquals("Get status", answer(BUTTON_POSITIVE).last())

        assertEquals("Approved", text(R.id.responseStatusText))
        val record = query { momoDao().getList().single() }
        // Status code 1 with "SUCCESSFUL", and the amount saved in minor units.
        assertEquals(listOf(1, "SUCCESSFUL", 1250L), listOf(record.statusCode, record.statusMessage, record.amount))
        assertEquals(record.interPayReference, text(R.id.interpayReferenceText))
        // The customer copy prints at once, the merchant copy when asked for
        assertTrue(printed().contains("+++CUSTOMER COPY+++\n-----------------------\n\nMOBILE:   +233241234567"))
        // The positive answer prints the merchant copy, which carries no reprint marker.
        answer(BUTTON_POSITIVE)
        assertTrue(printed().run { contains("+++MERCHANT COPY+++") && !contains("REPRINT") && contains("Approved") })
        // A reprint needs the supervisor password
        tap(R.id.printButton)
        password("1234")
        // "1234" is accepted for the reprint, and the copy is marked as a reprint.
        assertTrue(printed().contains("+++CUSTOMER COPY+++\n-----------------------\n+++REPRINT+++"))
    }

    @Test
    fun aReversalClearsItsProgress() = with(screens) {
        // The base URL has to be set before the view model is built.
        TestApp.settings(R.string.interpay_url_key to standIn.baseUrl + "interpay/")
        val viewModel = MoMoProcessViewModel(app).apply { record.value = MomoRecord("+233241234567", 1250, MoMoNetwork.MTN) }
        viewModel.reverseMoMoPayment()
        // Waits for either outcome, since the reversal runs asynchronously.
        idleUntil { viewModel.error.value != null || viewModel.result.value != null }

        // After the reversal the progress is off, with an empty message.
        assertEquals(false to "", viewModel.progress.value)
    }

    @Test
    fun statusByOrderIdUpdatesTheRecord() = with(screens) {
        // An invoice the customer has not paid yet, saved as the amount screen saves it
        val record = MomoRecord("+233241234567", 150000, MoMoNetwork.MTN)
        // "1500.00" is the record's 150000 minor units written as a decimal.
        val invoice = runBlocking { MoMoActor.createMomoInvoiceAsync(app, MoMoRequest("MTN", record.mobile, "1500.00", record.orderId,
            "id", "key", "Ama", "", terminalID = "2ABC0001", terminalSN = "", MerchantCode = "")).await() }
        // Saving the invoice reference lets the status lookup find this row.
        room { momoDao().save(record.apply { interPayReference = invoice.transactionReference!! }) }

        activity.findViewById<NavigationView>(R.id.navigationView).menu.performIdentifierAction(R.id.mobileMoneyStatusFragment, 0)
        // Four digits are refused at once as an invalid order id, without any lookup.
        type(R.id.inputEdit, "1234")
        tap(R.id.nextBtn)
        assertEquals(app.getString(R.string.invalid_order_id), activity.findViewById<TextInputLayout>(R.id.inputTIL).error)
        type(R.id.inputEdit, "9999999999")
        tap(R.id.nextBtn)
        // A well-formed id with no matching record fails only after the lookup, so the test waits.
        idleUntil { activity.findViewById<TextInputLayout>(R.id.inputTIL).error == app.getString(R.string.transaction_not_found) }
        assertEquals(app.getString(R.string.transaction_not_found), activity.findViewById<TextInputLayout>(R.id.inputTIL).error)

        // The wallet holds less than the invoice: the status comes back failed
        type(R.id.inputEdit, record.orderId)
        tap(R.id.nextBtn)
        assertEquals("Declined", text(R.id.responseStatusText))
        assertEquals("FAILED", text(R.id.responseReasonText))
        // The record is updated asynchronously after the screen shows the result.
        idleUntil { query { momoDao().getOne(record.orderId)!! }.statusCode == 0 }
        val updated = query { momoDao().getOne(record.orderId)!! }
        assertEquals(listOf(0, "FAILED", "FAILED"), listOf(updated.statusCode, updated.statusMessage, updated.interPayStatus))
        // The status screen prints its receipt marked as a reprint.
        assertTrue(printed().contains("+++REPRINT+++"))
    }

    @Test
    fun aFailedPrintIsRetriedOffTheMainThreadAndAPrintMayOutliveItsScreen() = with(screens) {
        val nav = activity.findNavController(R.id.navHost)
        val (retriedOnMain, thrown) = printRetriedAndLeft({
            // Opens the result screen directly, with a record passed in the bundle.
            nav.navigate(R.id.momoResultFragment, bundleOf(app.getString(R.string.momo_record) to MomoRecord("+233241234567", 1250, MoMoNetwork.MTN)))
        }, { tap(R.id.printButton); password("1234") })
        assertFalse(retriedOnMain)
        assertEquals(emptyList<Throwable>(), thrown)
    }
}
