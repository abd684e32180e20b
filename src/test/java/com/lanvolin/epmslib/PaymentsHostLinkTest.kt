/*
 * Runs TransactionProcessor, its rollback, TerminalConfigurator's key download, and the TITP
 * configurator and processor against a StandIn server that tearDown closes. keys() downloads a
 * KeyHolder. cardData() builds CardData from an EmvTransaction's TLV after a first AC, then
 * overwrites its PIN block with the card's PIN block encrypted under that holder's clear PIN key.
 * Most tests chain these steps: download keys, build a HostConfig, send a request, then check its
 * response or reverse it.
 */
package com.lanvolin.epmslib

import android.content.Context
import androidx.test.core.app.ApplicationProvider
import com.lanvolin.epmslib.entities.CardData
import com.lanvolin.epmslib.entities.ConfigData
import com.lanvolin.epmslib.entities.ConnectionData
import com.lanvolin.epmslib.entities.HostConfig
import com.lanvolin.epmslib.entities.KeyHolder
import com.lanvolin.epmslib.entities.TransactionRequestData
import com.lanvolin.epmslib.entities.TransactionType
import com.lanvolin.epmslib.entities.clearPinKey
import com.lanvolin.epmslib.entities.isApproved
import com.lanvolin.epmslib.entities.toOriginalDataElements
import com.lanvolin.epmslib.processors.TerminalConfigurator
import com.lanvolin.epmslib.processors.TransactionProcessor
import com.lanvolin.epmslib.titp.PostBridgeService
import com.lanvolin.epmslib.titp.TitpConfigurator
import com.lanvolin.epmslib.titp.TitpTransactionProcessor
import com.lanvolin.epmslib.titp.postBridgeService
import com.lanvolin.epmslib.utils.TripleDES
import com.renleno.lanvolin.R
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import standin.StandIn
import testcard.EmvTransaction
import testcard.TestCard
import testcard.hex
import testcard.pinBlock
import java.util.Date

/** The host link against the payments host stand-in, started here on free loopback ports. */
@RunWith(RobolectricTestRunner::class)
class PaymentsHostLinkTest {
    private val context: Context = ApplicationProvider.getApplicationContext()
    private val standIn = StandIn().start()
    private val connectionData = ConnectionData("127.0.0.1", standIn.isoPort, false, R.raw.blue_cert)
    private val configData = ConfigData(cardAcceptorIdCode = "2039LA000000001", currencyCode = "936", merchantCategoryCode = "5999")
    private val card = TestCard()

    @After
    fun tearDown() = standIn.close()

    /**
     * Runs on every call, so each test that needs keys fetches its own from the server before
     * sending anything.
     */
    private fun keys(connection: ConnectionData = connectionData) =
        TerminalConfigurator(connection).downloadNibssKeys(context, TERMINAL, true).blockingGet()

    /** A chip card read as the DSpread layer reads it, with the PIN block under the clear PIN key. */
    private fun cardData(keys: KeyHolder, pin: String = card.pin) = CardData.initCardDataFromTrack(
        EmvTransaction(card, "A0000000031010", emptyMap(), 1000, 0, "0936", "00", Date(), "12345678").apply { firstAc(true) }.tlv()
    ).apply { pinBlock = TripleDES.encrypt(hex(pinBlock(pin, card.pan)), keys.clearPinKey) }

    @Test
    fun keyDownloadGivesClearMasterKeyAndKeysUnderIt() {
        val keys = keys()

        // Each of the four keys, the clear PIN key included, is expected as a 32-character string.
        listOf(keys.masterKey, keys.sessionKey, keys.pinKey, keys.clearPinKey).forEach { assertEquals(32, it.length) }
    }

    @Test
    fun purchaseIsApprovedEndToEnd() {
        val keys = keys()

        val response = TransactionProcessor(HostConfig(TERMINAL, connectionData, keys, configData))
            .processTransaction(context, TransactionRequestData(TransactionType.PURCHASE, 1000), cardData(keys)).blockingGet()

        assertTrue(response.isApproved)
        assertEquals(TransactionType.PURCHASE, response.transactionType)
        assertEquals(1000L, response.amount)
        assertEquals("476173******0010", response.maskedPan)
        assertEquals(6, response.STAN.length)
        assertEquals(6, response.authCode.length)
        // The RRN's last six characters equal the STAN, as with STAN 000042 in RRN 000000000042.
        assertEquals(response.STAN, response.RRN.takeLast(6))
    }

    @Test
    fun purchaseAboveTheHostsLimitIsDeclined() {
        val keys = keys()

        val response = TransactionProcessor(HostConfig(TERMINAL, connectionData, keys, configData))
            .processTransaction(context, TransactionRequestData(TransactionType.PURCHASE, 2000000), cardData(keys)).blockingGet()

        assertFalse(response.isApproved)
        assertEquals("51", response.responseCode)
    }

    @Test
    fun rollbackReversesTheLastRequest() {
        val keys = keys()
        // rollback is called on the same processor that sent the purchase and is given no request
        // of its own.
        val processor = TransactionProcessor(HostConfig(TERMINAL, connectionData, keys, configData))
        val purchase = processor.processTransaction(context, TransactionRequestData(TransactionType.PURCHASE, 1000), cardData(keys)).blockingGet()

        val reversal = processor.rollback(context).blockingGet()

        // The host found the original: its "00" comes back as "06"
        assertEquals("06", reversal.responseCode)
        assertEquals(purchase.STAN, reversal.STAN)
        assertEquals(TransactionType.PURCHASE, reversal.transactionType)
    }

    @Test
    fun titpKeyDownloadGivesTheHostsWorkingKeys() {
        // postBridgeService is a shared top-level value. Pointing it at the server's base URL
        // sends the TITP calls there.
        postBridgeService = PostBridgeService.create(standIn.baseUrl)
        val keys = keys()

        val titpKeys = runBlocking { TitpConfigurator.keyExchange(context, TERMINAL, configData.cardAcceptorIdCode).await() }

        assertEquals(keys.sessionKey, titpKeys.macKey)
        assertEquals(titpKeys.macKey, titpKeys.sessionKey)
        // clearPinKey is expected to match the one from the ISO download once the downloaded
        // master key is copied into the exchanged keys.
        assertEquals(keys.clearPinKey, titpKeys.copy(masterKey = keys.masterKey).clearPinKey)
    }

    @Test
    fun titpTransactionIsApproved() {
        postBridgeService = PostBridgeService.create(standIn.baseUrl)
        val keys = keys()
        val titpKeys = runBlocking { TitpConfigurator.keyExchange(context, TERMINAL, configData.cardAcceptorIdCode).await() }
            .copy(masterKey = keys.masterKey)

        val response = TitpTransactionProcessor(HostConfig(TERMINAL, connectionData, titpKeys, configData))
            .processTransaction(context, TransactionRequestData(TransactionType.PURCHASE, 1500), cardData(titpKeys))

        assertTrue(response.isApproved)
        assertEquals(1500L, response.amount)
    }

    @Test
    fun keyDownloadOverTlsTrustsTheHostCertificateOfTheRawResource() {
        // Connects to the server's TLS port with the certificate from R.raw.nibss_cert_test.
        val keys = keys(ConnectionData("127.0.0.1", standIn.tlsPort, true, R.raw.nibss_cert_test))

        assertEquals(32, keys.masterKey.length)
    }

    @Test
    fun cashBackIsSentInTheTotalAndAReversalFindsItsOriginalOnce() {
        val keys = keys()
        val hostConfig = HostConfig(TERMINAL, connectionData, keys, configData)
        val purchase = TransactionProcessor(hostConfig).processTransaction(context,
            TransactionRequestData(TransactionType.PURCHASE_WITH_CASH_BACK, 1000, 200), cardData(keys)).blockingGet()
        // The reversal's amount of 1200 is the purchase's 1000 plus its 200 cash back. The
        // reversal quotes the purchase's original data elements.
        val reversal = TransactionRequestData(TransactionType.REVERSAL, 1200, originalDataElements = purchase.toOriginalDataElements())

        // Each request uses a new TransactionProcessor, so the reversal carries only the quoted
        // original data. The first reversal gets "00" and the same RRN; the repeat gets "25".
        val first = TransactionProcessor(hostConfig).processTransaction(context, reversal, cardData(keys)).blockingGet()
        val second = TransactionProcessor(hostConfig).processTransaction(context, reversal, cardData(keys)).blockingGet()

        assertEquals(1000L, purchase.amount)
        assertEquals(200L, purchase.otherAmount)
        assertEquals(TransactionType.PURCHASE_WITH_CASH_BACK, purchase.transactionType)
        assertEquals("00", first.responseCode)
        assertEquals(purchase.RRN, first.RRN)
        assertEquals("25", second.responseCode)
    }

    @Test
    fun unreachableHostFailsTheRequestAndItsRollbackGives20() {
        val keys = keys()
        val processor = TransactionProcessor(HostConfig(TERMINAL, connectionData, keys, configData))
        // The server is closed after the keys are downloaded, so only the purchase meets the
        // unreachable host. blockingGet throws, and runCatching keeps the failure.
        standIn.close()

        val failure = runCatching {
            processor.processTransaction(context, TransactionRequestData(TransactionType.PURCHASE, 1000), cardData(keys)).blockingGet()
        }

        assertTrue(failure.isFailure)
        // The rollback still completes with a response, code "20". IsoMessageMappingTest gets the
        // same code by mapping a request that has no field 39.
        assertEquals("20", processor.rollback(context).blockingGet().responseCode)
    }

    companion object {
        /**
         * The terminal id used for every key download and HostConfig in these tests.
         */
        private const val TERMINAL = "2039LA01"
    }
}
