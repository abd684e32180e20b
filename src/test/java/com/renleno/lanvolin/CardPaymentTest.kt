/*
 * Drives card payments end to end through CardTerminal, whose helpers pick a transaction type by
 * its position, enter amounts, answer dialogs, pay, and read back saved responses and printed
 * text. Its standIn serves the payments host and the TMS. Each test picks a type, enters amounts
 * or an original's reference, and runs the payment. It then checks the screen it ends on, the
 * saved TransactionResponse and, for some, the printed copy, the TMS notification or the result an
 * external caller gets. Saving and notifying can finish after the screen changes, so those checks
 * wait with idleUntil.
 */
package com.renleno.lanvolin

import android.app.Activity
import android.content.DialogInterface
import android.content.Intent
import android.view.View
import android.widget.EditText
import com.devmarvel.creditcardentry.library.CreditCardForm
import com.google.android.material.textfield.TextInputLayout
import com.lanvolin.epmslib.entities.TransactionResponse
import com.lanvolin.epmslib.entities.TransactionType
import com.renleno.lanvolin.TestApp.app
import com.renleno.lanvolin.TestApp.idleUntil
import com.renleno.lanvolin.TestApp.reader
import com.renleno.lanvolin.extensions.formatSingleExponentCurrency
import com.renleno.lanvolin.fragments.CardProcessFragment
import com.renleno.lanvolin.fragments.CardTransactionFragment
import com.renleno.lanvolin.fragments.CnpFragment
import com.renleno.lanvolin.fragments.ReceiptViewFragment
import com.renleno.lanvolin.fragments.ReplacementAmountFragment
import com.renleno.lanvolin.fragments.StatusFragment
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** Card payments from the app's screens through the reader stand-in and the payments host and TMS stand-ins. */
@RunWith(RobolectricTestRunner::class)
class CardPaymentTest {
    /**
     * Each test instance has its own terminal, and each test calls start, with prepared = false
     * where the terminal must not be ready.
     */
    private val terminal = CardTerminal()

    @After
    fun tearDown() = terminal.close()

    private fun CardTerminal.reference(rrn: String) {
        view<EditText>(R.id.inputEdit).setText(rrn)
        click(R.id.nextBtn)
        // Waits for either outcome, a dialog for a reference that was found or an error on the
        // input for one that was refused, and the callers then check which.
        idleUntil { dialogOpen() || view<TextInputLayout>(R.id.inputTIL).error != null }
    }

    /**
     * dialog() fails when no dialog is showing, so its success means one is open.
     */
    private fun CardTerminal.dialogOpen() = runCatching { dialog() }.isSuccess

    /** Pays up to the receipt, whose customer copy prints by itself, and declines the merchant copy it offers. */
    private fun CardTerminal.payToReceipt() {
        pay { screen is ReceiptViewFragment }
        idleUntil { dialogOpen() }
        // Declining leaves no dialog open, so the next pick starts from a clear screen.
        answer(DialogInterface.BUTTON_NEGATIVE)
    }

    @Test
    fun purchaseIsApprovedSavedNotifiedPrintedAndShownOnTheReceipt() = with(terminal.start()) {
        pick(0)
        amount(3040)
        pay { screen is ReceiptViewFragment }

        assertEquals("Approved", text(R.id.responseStatusText))
        assertEquals("PURCHASE", text(R.id.transactionTypeText))
        // The receipt shows the PAN masked to its first six and last four digits.
        assertEquals("476173******0010", text(R.id.panText))
        val response = saved().single()
        assertEquals("00" to 3040L, response.responseCode to response.amount)
        assertEquals(response.RRN, text(R.id.rrnText))
        // the customer copy prints at once, no password, not a reprint; then the merchant copy is offered
        idleUntil { "CUSTOMER COPY" in printed() && dialogOpen() }
        assertEquals("Print the merchant copy?", dialogMessage())
        assertTrue("CUSTOMER COPY" in printed() && "REPRINT" !in printed())
        // The TMS notification is sent after the receipt, so the test waits for it and matches it
        // to the saved response by RRN.
        idleUntil { standIn.tms.notifications.isNotEmpty() }
        assertEquals(response.RRN, standIn.tms.notifications.single()["rrn"].asString)
    }

    @Test
    fun purchaseWithCashBackTakesTheOtherAmount() = with(terminal.start()) {
        // Position 1 is purchase with cash back, which asks for a second amount: 1000 for the
        // purchase and 200 as cash back.
        pick(1)
        amount(1000)
        amount(200)
        pay { screen is ReceiptViewFragment }

        // The receipt shows the total of 1200, while the saved response keeps 1000 as the amount
        // and 200 as the other amount.
        assertEquals(1200L.formatSingleExponentCurrency(), text(R.id.totalAmountText))
        val response = saved().single()
        assertEquals(listOf("00", 1000L, 200L, TransactionType.PURCHASE_WITH_CASH_BACK),
            listOf(response.responseCode, response.amount, response.otherAmount, response.transactionType))
    }

    @Test
    fun aHostOutOfReachEndsOnTheStatusScreenWithItsMessage() = with(terminal.start()) {
        pick(0)
        amount(1000)
        // StandIn is closed after the amount is entered, so only the step that needs the host
        // fails.
        standIn.close()
        pay { screen is StatusFragment }

        assertEquals("Failed", text(R.id.titleText))
        assertEquals("Transaction declined", text(R.id.messageText))
        // A failed payment leaves no saved response.
        assertTrue(saved().isEmpty())
    }

    @Test
    fun anEmptyOrZeroAmountIsRefusedAndAnUnpreparedTerminalGoesBack() = with(terminal.start(prepared = false)) {
        pick(0)
        // An empty amount is refused with a message, and zero is refused without leaving the
        // amount screen.
        click(R.id.nextBtn)
        assertTrue(shown("Invalid amount"))
        view<EditText>(R.id.amountTextView).setText("0")
        click(R.id.nextBtn)
        assertTrue(screen is CardTransactionFragment)

        // A valid amount moves on, and only then is the unprepared terminal reported; declining
        // returns to the amount screen.
        amount(1000)
        assertTrue(screen is CardProcessFragment)
        assertEquals("Terminal not prepared", dialogMessage())
        answer(DialogInterface.BUTTON_NEGATIVE)
        assertTrue(screen is CardTransactionFragment)
    }

    @Test
    fun completionOfAPreAuthorisationTakesTheReplacementAmount() = with(terminal.start()) {
        // Position 2 makes a pre-authorisation of 5000, and its RRN is the reference for the
        // completion at position 3.
        pick(2)
        amount(5000)
        payToReceipt()
        val preAuth = saved().single()

        pick(3)
        reference(preAuth.RRN)
        // Confirming the original found by the reference leads to the amount screen, which asks
        // for the completion amount.
        answer()
        assertEquals("Completion amount", view<TextInputLayout>(R.id.amountTIL).hint)
        // 3000 is below the pre-authorised 5000 and is the amount the completion carries.
        amount(3000)
        pay { screen is ReceiptViewFragment }

        // Two responses are saved by now, so the completion is picked out by its type.
        val completion = saved().single { it.transactionType == TransactionType.PRE_AUTHORIZATION_COMPLETION }
        assertEquals("00" to 3000L, completion.responseCode to completion.amount)
    }

    @Test
    fun reversalGoesStraightToTheReaderWithTheOriginalsDataElements() = with(terminal.start()) {
        pick(0)
        amount(1000)
        payToReceipt()
        val purchase = saved().single()

        // Position 5 is the reversal, which asks for no amount of its own.
        pick(5)
        reference(purchase.RRN)
        answer()
        // no Pay confirmation: the host finds the original by its trace and reference numbers
        pay(confirm = false) { screen is ReceiptViewFragment }
        val reversal = saved().single { it.transactionType == TransactionType.REVERSAL }
        // The reversal carries the purchase's STAN, RRN and amount of 1000.
        assertEquals(listOf("00", purchase.STAN, purchase.RRN, 1000L), listOf(reversal.responseCode, reversal.STAN, reversal.RRN, reversal.amount))
    }

    @Test
    fun theOriginalMustBeFoundByItsReferenceAndFitTheTypeAndTheAmountIsCapped() = with(terminal.start()) {
        // The seeded records let the lookups run without paying first.
        seed(TransactionResponse(TransactionType.PURCHASE, amount = 1000, RRN = "100000000001", responseCode = "00"),
            TransactionResponse(TransactionType.REFUND, amount = 500, RRN = "100000000002", responseCode = "00"))
        val error = { view<TextInputLayout>(R.id.inputTIL).error.toString() }
        pick(3)
        // A five-digit reference is refused as invalid, and a twelve-digit one that matches no
        // record is not found.
        reference("12345")
        assertEquals("Invalid reference number", error())
        reference("999999999999")
        assertEquals("Transaction not found", error())
        reference("100000000001")
        answer()
        assertEquals("Invalid transaction", error()) // a completion needs a pre-authorisation

        // Position 4 starts a refund, and only the purchase is accepted as its original.
        pick(4)
        reference("100000000002")
        answer()
        assertEquals("Invalid transaction", error()) // a refund is not refunded
        reference("100000000001")
        answer()
        assertEquals("Refund amount", view<TextInputLayout>(R.id.amountTIL).hint)
        // 1001 is more than the original 1000, so the screen stays and shows both amounts; 1000,
        // equal to the original, goes through.
        amount(1001)
        assertTrue(screen is ReplacementAmountFragment)
        assertEquals("Refund amount Ghs 10.01 is greater than Ghs 10.00", view<TextInputLayout>(R.id.amountTIL).error)
        amount(1000)
        assertTrue(screen is CardProcessFragment)
    }

    @Test
    fun externalCardProcessRunsThePaymentAndReturnsItsResult() = with(terminal.start()) {
        // The type and amount go in extras whose keys come from the app's string resources.
        val intent = Intent(ExternalCardProcessActivity.action)
            .putExtra(app.getString(R.string.transaction_type), TransactionType.PURCHASE).putExtra(app.getString(R.string.amount), 1500L)
        // The action alone resolves to ExternalCardProcessActivity, so another app can reach it
        // without naming the class.
        assertEquals(ExternalCardProcessActivity::class.java.name, app.packageManager.resolveActivity(intent, 0)!!.activityInfo.name)
        val external = launch(ExternalCardProcessActivity::class.java, intent)
        // Paying runs until the activity finishes, and by then its result is set.
        pay(external) { external.isFinishing }
        idleUntil { saved().isNotEmpty() } // saved off the main thread

        val result = shadowOf(external)
        assertEquals(Activity.RESULT_OK, result.resultCode)
        val response = saved().single()
        with(result.resultIntent) {
            // The caller gets the RRN, the response code and message, the amount, the masked PAN
            // and the type's display name, all matching the saved response.
            assertEquals(listOf(response.RRN, "00", "Approved", 1500L, "476173******0010", "Purchase"), listOf(getStringExtra("RRN"),
                getStringExtra("responseCode"), getStringExtra("responseMessage"), getLongExtra("Amount", 0), getStringExtra("card_pan"), getStringExtra("transaction_type")))
        }
        idleUntil { standIn.tms.notifications.isNotEmpty() }
        assertEquals(response.RRN, standIn.tms.notifications.single()["rrn"].asString)
    }

    @Test
    fun aPurchaseLeftForAnotherAppMidwayEndsOnItsReceiptOnReturn() = with(terminal.start()) {
        pick(0)
        amount(1000)
        // The dialog is answered before leaving, so pay does not answer a confirmation again
        // afterwards.
        answer()
        // Leaving the app and coming back mid-payment does not lose the result, and the flow still
        // ends on the receipt.
        leaveAndReturn()
        pay(confirm = false) { screen is ReceiptViewFragment }

        assertEquals("Approved", text(R.id.responseStatusText))
        idleUntil { saved().isNotEmpty() }
        assertEquals("00" to 1000L, saved().single().run { responseCode to amount })
    }

    @Test
    fun externalCardProcessLeftForAnotherAppMidwayStillReturnsItsResult() = with(terminal.start()) {
        val external = launch(ExternalCardProcessActivity::class.java, Intent(ExternalCardProcessActivity.action)
            .putExtra(app.getString(R.string.transaction_type), TransactionType.PURCHASE).putExtra(app.getString(R.string.amount), 1500L))
        answer()
        leaveAndReturn(external)
        // Left midway, the external activity still finishes with RESULT_OK and the host's response
        // code.
        pay(external, confirm = false) { external.isFinishing }

        assertEquals(Activity.RESULT_OK, shadowOf(external).resultCode)
        assertEquals("00", shadowOf(external).resultIntent.getStringExtra("responseCode"))
        idleUntil { saved().isNotEmpty() }
        assertEquals(1500L, saved().single().amount)
    }

    @Test
    fun aRefundAtTheCardReaderOffersNoCardNotPresentEntry() = with(terminal.start()) {
        reader.nextEntry = null // no card comes: the reader waits at card entry
        seed(TransactionResponse(TransactionType.PURCHASE, amount = 1000, RRN = "100000000001", responseCode = "00"))
        pick(4)
        reference("100000000001")
        answer()
        amount(500)
        answer()
        // The refund waits at card entry because no card comes, and there the card-not-present
        // button is not offered.
        idleUntil { view<View>(R.id.cardEntryLayout).visibility == View.VISIBLE }
        assertTrue(view<View>(R.id.cnpFab).visibility != View.VISIBLE)
        // Cancelling ends on the status screen, and the same check is then repeated for a refund
        // that another app asks for.
        click(R.id.cancelBtn)
        idleUntil { screen is StatusFragment }

        val external = launch(ExternalCardProcessActivity::class.java, Intent(ExternalCardProcessActivity.action)
            .putExtra(app.getString(R.string.transaction_type), TransactionType.REFUND).putExtra(app.getString(R.string.amount), 500L))
        answer()
        idleUntil { external.findViewById<View>(R.id.cardEntryLayout).visibility == View.VISIBLE }
        assertTrue(external.findViewById<View>(R.id.cardEntryLayout).visibility == View.VISIBLE && external.findViewById<View>(R.id.cnpFab).visibility != View.VISIBLE)
    }

    @Test
    fun externalCardProcessOnAnUnpreparedTerminalIsCancelledWithTheReason() = with(terminal.start(prepared = false)) {
        // Only an amount is given. On an unprepared terminal the launch itself ends with
        // RESULT_CANCELED and the reason as a Throwable under error, with no payment step.
        val intent = Intent(ExternalCardProcessActivity.action).putExtra(app.getString(R.string.amount), 1500L)
        val external = launch(ExternalCardProcessActivity::class.java, intent)

        assertEquals(Activity.RESULT_CANCELED, shadowOf(external).resultCode)
        assertEquals("Payment app not yet setup for transactions",
            (shadowOf(external).resultIntent.getSerializableExtra("error") as Throwable).message)
    }

    @Test
    fun cardNotPresentIsKeyedInCheckedAndPaidAtTheHost() = with(terminal.start()) {
        reader.nextEntry = null // no card comes: the cashier keys it in
        pick(0)
        amount(2500)
        answer()
        // With no card coming, the card-not-present button appears and opens the keyed entry
        // screen.
        idleUntil { view<View>(R.id.cnpFab).visibility == View.VISIBLE }
        click(R.id.cnpFab)
        idleUntil { screen is CnpFragment }
        leaveAndReturn() // the cashier leaves the app and comes back: the screen still takes the host's answer
        // The form's children are taken in order as the card number, expiry and CVV fields.
        val fields = view<CreditCardForm>(R.id.credit_card_form).run { (0 until childCount).map { getChildAt(it) as EditText } }
        // A number one digit off the one accepted below is refused with Invalid card details.
        listOf("4111111111111112", "12/30", "123").forEachIndexed { i, value -> fields[i].setText(value) }
        click(R.id.nextBtn)
        assertTrue(shown("Invalid card details"))
        // The accepted number is typed with spaces, and the form takes it.
        fields[0].setText("4111 1111 1111 1111")
        click(R.id.nextBtn)
        answer()
        idleUntil { screen is ReceiptViewFragment }

        assertEquals("Approved", text(R.id.responseStatusText))
        assertEquals("CNP", text(R.id.cardText))
        val response = saved().single()
        // The expiry typed as 12/30 is saved as 3012, year first.
        assertEquals(listOf("00", 2500L, "3012"), listOf(response.responseCode, response.amount, response.cardExpiry))
    }
}
