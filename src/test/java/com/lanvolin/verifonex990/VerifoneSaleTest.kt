/*
 * Runs purchases through VerifoneCardProcessor on a Robolectric activity, with the Verifone
 * DeviceService bound in and a StandIn host answering on a local port. Construction starts the
 * StandIn and downloads the terminal keys from it, so each test begins with keys already in hand.
 * tearDown closes that StandIn. The sale helper binds the service, loads the keys and then the EMV
 * tables, starts a purchase, and polls until the processor emits a response or an error.
 */
package com.lanvolin.verifonex990

import android.content.ComponentName
import android.os.Looper
import androidx.appcompat.app.AppCompatActivity
import com.lanvolin.commons.generic.Reader
import com.lanvolin.epmslib.entities.ConfigData
import com.lanvolin.epmslib.entities.ConnectionData
import com.lanvolin.epmslib.entities.HostConfig
import com.lanvolin.epmslib.entities.TransactionRequestData
import com.lanvolin.epmslib.entities.TransactionResponse
import com.lanvolin.epmslib.entities.TransactionType
import com.lanvolin.epmslib.processors.TerminalConfigurator
import com.lanvolin.verifonex990.verifone.emv.VerifoneCardProcessor
import com.lanvolin.verifonex990.verifone.emv.VerifoneConfigManager
import com.renleno.lanvolin.R as AppR
import com.vfi.smartpos.deviceservice.DeviceService
import io.reactivex.observers.TestObserver
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLog
import standin.StandIn
import testcard.Entry
import testcard.TestCard

/** Verifone X990 sales: the app's terminal layer against the device service stand-in and the payments host stand-in. */
@RunWith(RobolectricTestRunner::class)
class VerifoneSaleTest {
    /**
     * JUnit makes a new instance for each test, so these fields, the key download included, run
     * once per test.
     */
    private val standIn = StandIn().start()
    private val activity = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
    private val connectionData = ConnectionData("127.0.0.1", standIn.isoPort, false, AppR.raw.blue_cert)
    /**
     * blockingGet waits for the key exchange with StandIn during construction, before any test
     * body runs.
     */
    private val keys = TerminalConfigurator(connectionData).downloadNibssKeys(activity, "2039LA01", true).blockingGet()
    private val hostConfig = HostConfig("2039LA01", connectionData, keys,
        ConfigData(cardAcceptorIdCode = "2039LA000000001", currencyCode = "936", merchantCategoryCode = "5999"))

    @After
    fun tearDown() = standIn.close()

    /** Binds [service], loads the keys and EMV tables, then runs a purchase of [amount] on [reader] (every reader). */
    private fun sale(service: DeviceService, amount: Long = 1000, reader: Reader = Reader.CT_CTLS_MSR): TestObserver<TransactionResponse> {
        shadowOf(activity.application).setComponentNameAndServiceForBindService(ComponentName("com.vfi.smartpos.deviceservice", "DeviceService"), service)
        VerifoneApp().initializeDevice(activity)
        idle()
        // processKeys must return true. The keys go in before the AID and RID tables and before
        // the processor is created.
        assertTrue(VerifoneConfigManager.processKeys(activity, keys))
        VerifoneConfigManager.loadDefaultAIDs(activity)
        VerifoneConfigManager.loadDefaultRIDs(activity)
        val processor = VerifoneCardProcessor(activity, hostConfig)
        // Subscribing before startTransaction means a response emitted at once is not missed.
        val responses = processor.onResponse.test()
        processor.startTransaction(TransactionRequestData(TransactionType.PURCHASE, amount), reader)
        // Polls for up to ten seconds and idles the main looper every 20 ms so that callbacks
        // posted there run. The observer is returned even if it is still empty, and the caller's
        // single() or assertError then fails.
        val end = System.currentTimeMillis() + 10000
        while (responses.values().isEmpty() && responses.errors().isEmpty() && System.currentTimeMillis() < end) {
            idle()
            Thread.sleep(20)
        }
        return responses
    }

    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    @Test
    fun chipSaleWithPinIsApproved() {
        // The default amount 1000 is read on every reader with the service's default card.
        val response = sale(DeviceService()).values().single()

        assertEquals("00", response.responseCode)
        assertEquals(1000L, response.amount)
        assertEquals("A0000000031010", response.AID)
        // Every application and CA key of EmvDefs was taken by the kernel
        assertEquals(emptyList<String>(), ShadowLog.getLogsForTag("X990").map { it.msg }.filter { it.startsWith("Updated") && it.endsWith("false") })
    }

    @Test
    fun magstripeSaleIsApproved() {
        // A card with service code 101 is swiped and goes through as a magstripe sale.
        val response = sale(DeviceService(TestCard(serviceCode = "101")).apply { nextEntry = Entry.SWIPE }).values().single()
        // A chip card swiped on a sale that takes the stripe only
        val chipCardSwiped = sale(DeviceService().apply { nextEntry = Entry.SWIPE }, reader = Reader.MSR).values().single()

        assertEquals("00", response.responseCode)
        assertEquals("Magstripe", response.cardLabel)
        assertEquals("CARDHOLDER/TEST", response.cardHolder)
        assertEquals("Magstripe", chipCardSwiped.cardLabel)
    }

    @Test
    fun hostOutOfReachEndsTheChipSaleInAnError() {
        // The keys were already downloaded during construction, so closing StandIn here cuts off
        // only the authorisation, which comes back as a Declined error.
        standIn.close()

        sale(DeviceService()).assertError { it.message == "Declined" }
    }
}
