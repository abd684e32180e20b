/*
 * Runs whole DSpread sales under Robolectric. Before any test body runs, each test instance starts
 * a StandIn server, builds an activity, sets up DSpreadInterface's handler and downloads terminal
 * keys from the server. sale() links the QPOSService reader, starts a DspreadProcessor purchase,
 * waits for the PIN screen, types the card's PIN or runs the test's own step, then waits for the
 * response stream to end. Main-thread callbacks run only inside idleUntil, which pumps the main
 * looper. tearDown closes the handler and resets the reader's card and entry mode.
 */
package com.lanvolin.dspread

import android.os.Looper
import android.view.View
import android.view.WindowManager
import androidx.appcompat.app.AppCompatActivity
import com.dspread.xpos.QPOSService
import com.lanvolin.commons.generic.Reader
import com.lanvolin.dspread.ui.PinEntryFragment
import com.lanvolin.epmslib.entities.ConfigData
import com.lanvolin.epmslib.entities.ConnectionData
import com.lanvolin.epmslib.entities.HostConfig
import com.lanvolin.epmslib.entities.TransactionRequestData
import com.lanvolin.epmslib.entities.TransactionResponse
import com.lanvolin.epmslib.entities.TransactionType
import com.lanvolin.epmslib.processors.TerminalConfigurator
import com.renleno.lanvolin.R as AppR
import io.reactivex.observers.TestObserver
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import standin.StandIn
import testcard.Entry
import testcard.TestCard

/** DSpread sales: the app's reader link against the reader stand-in and the payments host stand-in. */
@RunWith(RobolectricTestRunner::class)
class DspreadSaleTest {
    /**
     * JUnit builds a new instance for each test, so each test gets its own server and ports.
     */
    private val standIn = StandIn().start()
    private val screen = Robolectric.buildActivity(AppCompatActivity::class.java).setup()
    private val activity = screen.get()
    private val reader = QPOSService.getInstance(QPOSService.CommunicationMode.BLUETOOTH)
    private val deviceHandler = DSpreadInterface().apply { initializeDevice(activity) }.deviceHandler
    private val connectionData = ConnectionData("127.0.0.1", standIn.isoPort, false, AppR.raw.blue_cert)
    /**
     * The keys are fetched with blockingGet while the instance is built. A test that closes the
     * server later still has them.
     */
    private val hostConfig = HostConfig("2039LA01", connectionData,
        TerminalConfigurator(connectionData).downloadNibssKeys(activity, "2039LA01", true).blockingGet(),
        ConfigData(cardAcceptorIdCode = "2039LA000000001", currencyCode = "936", merchantCategoryCode = "5999"))

    @After
    fun tearDown() {
        deviceHandler.closeDevice()
        // Puts the reader back to the default card and chip insertion, so a test that changed them
        // does not pass them on.
        reader.card = TestCard()
        reader.nextEntry = Entry.INSERT
        standIn.close()
    }

    /** Links the reader, loads its EMV configuration, then runs a purchase of [amount], typing the PIN when asked ([atPinPad]). */
    private fun sale(amount: Long, atPinPad: DspreadProcessor.(PinEntryFragment) -> Unit = { typePin(it) }): TestObserver<TransactionResponse> {
        deviceHandler.setBluetoothDeviceAddress(reader.address)
        deviceHandler.connect()
        idleUntil { reader.isQposPresent }
        deviceHandler.updateEMVConfig()
        val processor = DspreadProcessor(activity, hostConfig)
        // Subscribed before startTransaction, so a response or error cannot be emitted before the
        // observer exists.
        val responses = processor.onResponse.test()
        processor.startTransaction(TransactionRequestData(TransactionType.PURCHASE, amount), Reader.CT)
        val ended = { responses.values().isNotEmpty() || responses.errors().isNotEmpty() }
        // A card that needs no PIN never shows the pad, so the wait also stops as soon as the sale
        // ends.
        idleUntil { pinPad() != null || ended() }
        pinPad()?.let { pad ->
            // The PIN screen is kept out of screenshots and recents
            assertNotEquals(0, pad.requireDialog().window!!.attributes.flags and WindowManager.LayoutParams.FLAG_SECURE)
            // atPinPad has DspreadProcessor as its receiver. This lets a test's block read
            // onStateChanged or act on the pad in the middle of the sale.
            processor.atPinPad(pad)
        }
        idleUntil(ended)
        return responses
    }

    private fun typePin(pad: PinEntryFragment) {
        // it - '0' turns each PIN character into a key index. For '7' the index is 7, which picks
        // numberPadKeys[7].
        reader.card.pin.forEach { pad.requireView().findViewById<View>(pad.numberPadKeys[it - '0']).performClick() }
        pad.requireView().findViewById<View>(R.id.confirmButton).performClick()
    }

    private fun pinPad() = activity.supportFragmentManager.fragments.filterIsInstance<PinEntryFragment>().firstOrNull()

    /**
     * Pumps the main looper, checks done, then sleeps 20 ms so background threads can move on.
     * After 10 seconds it returns without failing, and the test's own assertions then fail.
     */
    private fun idleUntil(done: () -> Boolean) {
        val end = System.currentTimeMillis() + 10000
        while (true) {
            shadowOf(Looper.getMainLooper()).idle()
            if (done() || System.currentTimeMillis() > end) return
            Thread.sleep(20)
        }
    }

    @Test
    fun chipSaleWithPinIsApproved() {
        val response = sale(1000).values().single()

        assertEquals("00", response.responseCode)
        assertEquals(1000L, response.amount)
        assertEquals("476173******0010", response.maskedPan)
        assertEquals("A0000000031010", response.AID)
        assertEquals("APPROVED", reader.screen)
    }

    @Test
    fun saleWithoutPinAboveTheHostsLimitIsDeclined() {
        // A card without online PIN, sold for 2000000, the amount that PaymentsHostLinkTest also
        // sees answered with 51.
        reader.card = TestCard(onlinePin = false)

        val response = sale(2000000).values().single()

        assertEquals("51", response.responseCode)
        assertEquals("DECLINED", reader.screen)
    }

    @Test
    fun tappedAndSwipedCardsAreSoldOnline() {
        // Each sale connects the same handler and reader again, so three sales run in one test.
        reader.nextEntry = Entry.TAP
        val tapped = sale(1000).values().single()
        reader.nextEntry = Entry.SWIPE
        val swiped = sale(1000).values().single()
        // A card that asks for no PIN: the reader hands a PIN KSN without a PIN block
        reader.card = TestCard(onlinePin = false)
        reader.nextEntry = Entry.TAP
        val tappedWithoutPin = sale(1000).values().single()

        assertEquals("00", tapped.responseCode)
        assertEquals("A0000000031010", tapped.AID)
        assertEquals("00", swiped.responseCode)
        assertEquals("Magstripe", swiped.cardLabel)
        assertEquals("CARDHOLDER/TEST", swiped.cardHolder)
        assertEquals("00", tappedWithoutPin.responseCode)
    }

    @Test
    fun cardPulledOutAfterTheHostsApprovalIsRolledBack() {
        val response = sale(1000) { pad ->
            val online = onStateChanged.filter { it.message == "Processing transaction online" }.test()
            typePin(pad)
            // The host's answer reaches the card through the main looper, which runs no further once the request is sent
            val looper = shadowOf(Looper.getMainLooper())
            val end = System.currentTimeMillis() + 10000
            // Runs one main-looper task at a time instead of calling idle(). It stops as soon as
            // the online state appears, so the host's answer has not yet been passed to the card.
            while (online.values().isEmpty() && System.currentTimeMillis() < end) if (looper.isIdle) Thread.sleep(20) else looper.runOneTask()
            // The host has approved; its answer has not reached the card yet
            while (deviceHandler.nibssTransactionResult == null && System.currentTimeMillis() < end) Thread.sleep(20)
            reader.removeCard()
        }.values().single()

        // The reversal: the host's "00" to it comes back as "06"
        assertEquals("06", response.responseCode)
        assertEquals(TransactionType.PURCHASE, response.transactionType)
    }

    @Test
    fun pinPadOfARecreatedScreenIsClosed() {
        sale(1000) {
            // Recreating the activity while the pad is shown, then aborting, must end the sale
            // with the cancel message. It must also leave no PinEntryFragment in the new
            // activity's fragment manager.
            screen.recreate()
            deviceHandler.abortTransaction()
        }.assertError { it.message == activity.getString(R.string.transaction_cancel) }

        assertEquals(emptyList<PinEntryFragment>(), screen.get().supportFragmentManager.fragments.filterIsInstance<PinEntryFragment>())
    }

    @Test
    fun readerLinkedOverBleIsClosedOnDisconnect() {
        deviceHandler.open(QPOSService.CommunicationMode.BLUETOOTH_BLE)
        deviceHandler.setBluetoothDeviceAddress(reader.address)
        deviceHandler.connect()
        idleUntil { reader.isQposPresent }

        deviceHandler.disconnect()
        // Read before the handler goes back to Bluetooth mode, so the handler is reset whatever
        // the assertion finds.
        val closed = !reader.isQposPresent
        deviceHandler.open(QPOSService.CommunicationMode.BLUETOOTH) // the handler outlives the test

        assertTrue(closed)
    }

    @Test
    fun hostOutOfReachEndsTheSaleInAnError() {
        // The keys were already downloaded when the instance was built, so only the sale itself
        // meets the closed server.
        standIn.close()

        sale(1000).assertError { it.message == activity.getString(R.string.transaction_declined) }
        assertEquals("DECLINED", reader.screen)
    }
}
