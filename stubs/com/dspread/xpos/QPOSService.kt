// Stand-in for the DSpread QPOS SDK's QPOSService: a simulated QPOS card reader on Bluetooth that holds a test card.
package com.dspread.xpos

import android.bluetooth.BluetoothManager
import android.content.Context
import android.hardware.usb.UsbDevice
import android.os.Handler
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Hashtable
import testcard.EmvTransaction
import testcard.Entry
import testcard.TestCard
import testcard.bytes
import testcard.des
import testcard.entries
import testcard.hex
import testcard.keyChecks
import testcard.matches
import testcard.parseTlv
import testcard.pinBlock
import testcard.tdes
import testcard.tlv
import testcard.xor

/**
 * Every answer is a callback of the listener given to initListener, posted to its Handler: a test
 * drives the reader by idling that Handler's looper. Card data and PIN blocks are encrypted under
 * DUKPT (ANSI X9.24-1:2009: data key or PIN variant, triple DES CBC from a zero IV) from the initial
 * key of the X9.24 test key set. The reader needs its EMV configuration (updateEmvConfig) before a
 * chip or contactless card can be read.
 */
class QPOSService private constructor() {
    enum class CommunicationMode { AUDIO, BLUETOOTH, BLUETOOTH_BLE, UART, UART_GOOD, UART_K7, USB, USB_OTG, USB_OTG_CDC_ACM }
    enum class UsbOTGDriver { CDCACM }
    enum class TransactionType { SALES_NEW, PREAUTH, CASHDEPOSIT, REFUND, TRANSFER, INQUIRY, UPDATE_PIN, GOODS }
    enum class Display {
        CLEAR_DISPLAY_MSG, PLEASE_WAIT, REMOVE_CARD, TRY_ANOTHER_INTERFACE, PROCESSING, INPUT_PIN_ING,
        INPUT_OFFLINE_PIN_ONLY, INPUT_LAST_OFFLINE_PIN, MAG_TO_ICC_TRADE, PIN_OK, CARD_REMOVED
    }
    enum class Error {
        CMD_NOT_AVAILABLE, TIMEOUT, DEVICE_RESET, UNKNOWN, DEVICE_BUSY, INPUT_OUT_OF_RANGE, INPUT_INVALID_FORMAT,
        INPUT_ZERO_VALUES, INPUT_INVALID, CASHBACK_NOT_SUPPORTED, CRC_ERROR, COMM_ERROR, MAC_ERROR,
        APP_SELECT_TIMEOUT, CMD_TIMEOUT, ICC_ONLINE_TIMEOUT
    }
    enum class DoTradeResult { ICC, NOT_ICC, BAD_SWIPE, MCR, NFC_ONLINE, NFC_OFFLINE, NONE }
    enum class EmvOption { START_WITH_FORCE_ONLINE }
    enum class UpdateInformationResult
    enum class TransactionResult {
        APPROVED, TERMINATED, DECLINED, CANCEL, CAPK_FAIL, NOT_ICC, SELECT_APP_FAIL, DEVICE_ERROR, TRADE_LOG_FULL,
        CARD_NOT_SUPPORTED, MISSING_MANDATORY_DATA, CARD_BLOCKED_OR_NO_EMV_APPS, INVALID_ICC_DATA, FALLBACK,
        NFC_TERMINATED, CARD_REMOVED, CONTACTLESS_TRANSACTION_NOT_ALLOW, CARD_BLOCKED,
        TRANSACTION_NOT_ALLOWED_AMOUNT_EXCEED, TRANS_TOKEN_INVALID
    }

    /** The reader's Bluetooth address. */
    var address = "20:19:05:00:00:01"
    /** The card the cardholder holds. */
    var card = TestCard()
    /** How the cardholder presents the card at the next trade; null: no card comes and the trade times out. */
    var nextEntry: Entry? = Entry.INSERT
    /** What the reader's screen shows. */
    var screen = ""
        private set
    var isQposPresent = false
        private set
    var nfcBatchData = Hashtable<String, String>()
        private set
    val cvmPinTryLimit: Int get() = card.pinTries
    val posId: String get() = address.replace(":", "").padStart(20, '0')

    private enum class Phase { IDLE, AMOUNT, CARD, EMV, APP, CONFIRM, PIN, ONLINE }
    private var phase = Phase.IDLE
    private var handler: Handler? = null
    private var listener: CQPOSService? = null
    private var scanEnd: Runnable? = null
    private var timeoutTask: Runnable? = null
    private var appConfig = listOf<Map<String, String>>()
    private var ksnCounter = 0
    private var time: String? = null
    private var timeout = 0
    private var amountIcon = ""
    private var amount = 0L
    private var cashback = 0L
    private var currency = ""
    private var type = TransactionType.GOODS
    private var entry = Entry.INSERT
    private var forceOnline = false
    private var candidates = listOf<String>()
    private lateinit var transaction: EmvTransaction
    private var pinKsn: String? = null
    private var encryptedPin: String? = null
    private var cardInserted = false

    fun setUsbSerialDriver(driver: UsbOTGDriver) {} // the reader has no USB link

    fun setPermissionDevice(device: UsbDevice) {}

    fun setConext(context: Context) {}

    fun initListener(handler: Handler, listener: CQPOSService) {
        this.handler = handler
        this.listener = listener
    }

    fun connectBluetoothDevice(autoConnect: Boolean, timeout: Int, address: String?) {
        if (address.equals(this.address, ignoreCase = true)) {
            isQposPresent = true
            post { onRequestQposConnected() }
        } else {
            post(timeout * 1000L) { onRequestNoQposDetected() }
        }
    }

    /** Finds the reader at once, and reports the end of the scan after [seconds]. */
    fun scanQPos2Mode(context: Context, seconds: Long): Boolean {
        val adapter = context.getSystemService(BluetoothManager::class.java)?.adapter ?: return false
        val device = adapter.getRemoteDevice(address)
        post { onDeviceFound(device) }
        scanEnd = post(seconds * 1000) { onRequestDeviceScanFinished() }
        return true
    }

    fun stopScanQPos2Mode() {
        scanEnd?.let { handler?.removeCallbacks(it) }
    }

    fun clearBluetoothBuffer() {} // the simulated link keeps no buffer

    fun openAudio() {
        post { onRequestNoQposDetected() } // the reader is on Bluetooth only
    }

    fun openUsb(device: UsbDevice?) {
        post { onRequestNoQposDetected() }
    }

    fun disconnectBT() = disconnect()
    fun closeAudio() = disconnect()
    fun closeUsb() = disconnect()
    fun closeUart() = disconnect()
    fun closeUartK7() = disconnect()

    fun close() {
        disconnect()
        listener = null
    }

    private fun disconnect() {
        if (!isQposPresent) return
        isQposPresent = false
        phase = Phase.IDLE
        cardInserted = false
        post { onRequestQposDisconnected() }
    }

    fun getQposId(timeout: Int) {
        if (isQposPresent) post { onQposIdResult(Hashtable(mapOf("posId" to posId))) } else post { onRequestNoQposDetected() }
    }

    fun getQposInfo() {
        if (isQposPresent) post { onQposInfoResult(Hashtable(mapOf("hardwareVersion" to "CR100"))) } else post { onRequestNoQposDetected() }
    }

    fun sendTime(time: String) {
        this.time = time
    }

    /**
     * Takes the application and CA key tables, each a flat BER-TLV list of entries that begin with tag
     * 9F06; refused when a CA key's check value does not match it.
     */
    fun updateEmvConfig(emvAppCfg: String, emvCapkCfg: String) {
        val valid = entries(emvCapkCfg).all(::keyChecks)
        if (valid) appConfig = entries(emvAppCfg)
        post { onReturnUpdateEMVResult(valid) }
    }

    fun doTrade(keyIndex: Int, timeout: Int) = startTrade(null, keyIndex, timeout)

    fun doTrade(time: String, keyIndex: Int, timeout: Int) = startTrade(time, keyIndex, timeout)

    private fun startTrade(time: String?, keyIndex: Int, timeout: Int) {
        when {
            !isQposPresent -> post { onRequestNoQposDetected() }
            phase != Phase.IDLE -> post { onError(Error.DEVICE_BUSY) }
            keyIndex != 0 -> post { onError(Error.INPUT_INVALID) } // one DUKPT key set, at index 0
            else -> {
                phase = Phase.AMOUNT
                this.time = time
                this.timeout = timeout
                if (time == null) post { onRequestTime() }
                post { onRequestSetAmount() }
            }
        }
    }

    fun setAmountIcon(icon: String) {
        amountIcon = icon
    }

    /** [amount] (in minor units) includes [cashbackAmount]. */
    fun setAmount(amount: String, cashbackAmount: String, currencyCode: String, transactionType: TransactionType, isPosDisplayAmount: Boolean) {
        if (phase != Phase.AMOUNT) {
            post { onError(Error.CMD_NOT_AVAILABLE) }
            return
        }
        val total = amount.toLongOrNull()
        val cashback = cashbackAmount.ifEmpty { "0" }.toLongOrNull()
        when {
            total == null || cashback == null || currencyCode.any { !it.isDigit() } -> fail(Error.INPUT_INVALID_FORMAT)
            total == 0L -> fail(Error.INPUT_ZERO_VALUES)
            else -> {
                this.amount = total
                this.cashback = cashback
                currency = currencyCode
                type = transactionType
                if (isPosDisplayAmount) screen = "$amountIcon %d.%02d".format(total / 100, total % 100)
                phase = Phase.CARD
                post { onRequestWaitingUser() }
                presentCard()
            }
        }
    }

    private fun presentCard() {
        entry = nextEntry ?: run {
            timeoutTask = post(timeout * 1000L) {
                phase = Phase.IDLE
                onDoTradeResult(DoTradeResult.NONE, null)
            }
            return
        }
        pinKsn = null
        encryptedPin = null
        when (entry) {
            Entry.INSERT -> {
                cardInserted = true
                phase = Phase.EMV
                post { onDoTradeResult(DoTradeResult.ICC, null) }
            }
            Entry.TAP -> {
                val aid = card.apps.keys.firstOrNull { config(it) != null } ?: return end(TransactionResult.CARD_NOT_SUPPORTED)
                transaction = newTransaction(aid)
                if (transaction.needsPin(contactless = true)) askPin() else cardRead()
            }
            Entry.SWIPE -> askPin() // a stripe carries no cardholder verification rule: the reader always asks
        }
    }

    fun doEmvApp(option: EmvOption) {
        if (phase != Phase.EMV) {
            post { onError(Error.CMD_NOT_AVAILABLE) }
            return
        }
        forceOnline = option == EmvOption.START_WITH_FORCE_ONLINE
        candidates = card.apps.keys.filter { config(it) != null }
        when (candidates.size) {
            0 -> end(TransactionResult.SELECT_APP_FAIL)
            1 -> select(candidates[0])
            else -> {
                phase = Phase.APP
                post { onRequestSelectEmvApp(ArrayList(candidates.map(card.apps::getValue))) }
            }
        }
    }

    fun selectEmvApp(index: Int) {
        if (phase == Phase.APP) candidates.getOrNull(index)?.let(::select) ?: end(TransactionResult.SELECT_APP_FAIL)
    }

    fun cancelSelectEmvApp() {
        if (phase == Phase.APP) end(TransactionResult.CANCEL)
    }

    private fun select(aid: String) {
        transaction = newTransaction(aid)
        phase = Phase.CONFIRM
        post { onRequestFinalConfirm() }
    }

    fun finalConfirm(isConfirmed: Boolean) {
        if (phase != Phase.CONFIRM) return
        when {
            !isConfirmed -> end(TransactionResult.CANCEL)
            transaction.needsPin(contactless = false) -> askPin()
            else -> goOnline()
        }
    }

    private fun askPin() {
        phase = Phase.PIN
        screen = "PIN"
        post { onRequestSetPin() }
    }

    /** An online PIN of 4 to 12 digits; anything else is asked for again. */
    fun sendPin(pin: String) {
        if (phase != Phase.PIN) return
        if (!pin.matches(Regex("\\d{4,12}"))) {
            post { onRequestSetPin() }
            return
        }
        pinKsn = nextKsn()
        encryptedPin = encrypt(pinKsn!!, hex(pinBlock(pin, card.pan)), pin = true)
        if (entry != Entry.SWIPE) transaction.pinEntered()
        post { onRequestDisplay(Display.PIN_OK) }
        if (entry == Entry.INSERT) goOnline() else cardRead()
    }

    /** Hands over a tapped or swiped card's data: the trade ends here, the host's answer goes nowhere. A PIN KSN comes with or without a PIN. */
    private fun cardRead() {
        phase = Phase.IDLE
        val pinData = encryptedPin?.let { mapOf("pinKsn" to pinKsn!!, "pinBlock" to it) } ?: mapOf("pinKsn" to nextKsn())
        val ksn = nextKsn()
        if (entry == Entry.TAP) {
            transaction.firstAc(forceOnline = false)
            nfcBatchData = Hashtable(mapOf("tlv" to tlv("C0", ksn) + tlv("C2", encrypt(ksn, transaction.tlv()))))
            post { onDoTradeResult(DoTradeResult.NFC_ONLINE, Hashtable(pinData)) }
        } else {
            // Track 2 packed in BCD, filled with F to whole blocks
            val track2 = card.track2.padEnd((card.track2.length + 15) / 16 * 16, 'F')
            val tracks = mapOf(
                "cardholderName" to card.name, "serviceCode" to card.serviceCode, "trackksn" to ksn,
                "encTrack1" to encrypt(ksn, hex(card.track1.toByteArray())), "encTrack2" to encrypt(ksn, track2),
            )
            post { onDoTradeResult(DoTradeResult.MCR, Hashtable(tracks + pinData)) }
        }
    }

    /** Online request: C0 KSN and C2 encrypted ICC data, C1 PIN KSN, with C7 encrypted PIN block when a PIN was entered. */
    private fun goOnline() {
        transaction.firstAc(forceOnline)
        val ksn = nextKsn()
        val data = tlv("C0", ksn) + tlv("C2", encrypt(ksn, transaction.tlv())) +
            (encryptedPin?.let { tlv("C1", pinKsn!!) + tlv("C7", it) } ?: tlv("C1", nextKsn()))
        phase = Phase.ONLINE
        post { onRequestOnlineProcess(data) }
    }

    /** The host's answer: 8A response code (ASCII) and issuer data, BER-TLV; null when there is none. */
    fun sendOnlineProcessResult(result: String?) {
        handler?.post {
            if (phase != Phase.ONLINE) return@post
            val responseCode = result?.let { parseTlv(it).toMap()["8A"] }?.let { String(bytes(it)) }
            val approved = transaction.secondAc(responseCode)
            val ksn = nextKsn()
            val batch = tlv("C0", ksn) + tlv("C2", encrypt(ksn, transaction.tlv()))
            post { onRequestBatchData(batch) }
            end(if (approved) TransactionResult.APPROVED else TransactionResult.DECLINED)
        }
    }

    fun cancelTrade(isUserCancel: Boolean = false) {
        timeoutTask?.let { handler?.removeCallbacks(it) }
        if (phase != Phase.IDLE) end(TransactionResult.CANCEL)
    }

    fun isCardExist(timeout: Int) = cardInserted

    /** The cardholder pulls the inserted card out. */
    fun removeCard() {
        if (!cardInserted) return
        cardInserted = false
        if (phase == Phase.IDLE) return
        post { onRequestDisplay(Display.CARD_REMOVED) }
        end(TransactionResult.CARD_REMOVED)
    }

    private fun end(result: TransactionResult) {
        phase = Phase.IDLE
        screen = result.name
        post { onRequestTransactionResult(result) }
        if (cardInserted) {
            cardInserted = false // the cardholder takes the card out when the reader asks
            post { onRequestDisplay(Display.REMOVE_CARD) }
        }
    }

    private fun fail(error: Error) {
        phase = Phase.IDLE
        post { onError(error) }
    }

    private fun config(aid: String) = appConfig.firstOrNull { matches(it, aid) }

    private fun newTransaction(aid: String) = EmvTransaction(
        card, aid, config(aid) ?: emptyMap(), amount, cashback, currency,
        when (type) {
            TransactionType.REFUND -> "20"
            TransactionType.CASHDEPOSIT -> "21"
            TransactionType.INQUIRY -> "31"
            TransactionType.TRANSFER -> "40"
            TransactionType.UPDATE_PIN -> "90"
            else -> "00"
        },
        time?.let { SimpleDateFormat("yyyyMMddHHmmss").parse(it) } ?: Date(), posId,
    )

    private fun nextKsn(): String {
        do ksnCounter++ while (Integer.bitCount(ksnCounter) > 10) // as DUKPT: no counter with more than ten 1 bits
        return KSN.dropLast(6) + "%06X".format(KSN.takeLast(6).toInt(16) or ksnCounter)
    }

    /** DUKPT: the key for [ksn] from the initial key, then the PIN variant or the data key (the data variant encrypted under itself). */
    private fun encrypt(ksn: String, data: String, pin: Boolean = false): String {
        val counter = ksn.takeLast(6).toLong(16) and 0x1FFFFF
        var register = java.lang.Long.parseUnsignedLong(KSN.drop(4), 16)
        var key = bytes(IPEK)
        var bit = 0x100000L
        while (bit > 0) {
            if (counter and bit != 0L) {
                register = register or bit
                val r = bytes("%016X".format(register))
                key = step(xor(key, bytes(KEY_MASK)), r) + step(key, r)
            }
            bit = bit shr 1
        }
        val variant = xor(key, bytes(if (pin) "00000000000000FF00000000000000FF" else "0000000000FF00000000000000FF0000"))
        val sessionKey = if (pin) variant else tdes(variant, variant.copyOf(8)) + tdes(variant, variant.copyOfRange(8, 16))
        return hex(tdes(sessionKey, bytes(data.padEnd((data.length + 15) / 16 * 16, '0')), cbc = true))
    }

    private fun step(key: ByteArray, register: ByteArray): ByteArray {
        val right = key.copyOfRange(8, 16)
        return xor(des(key.copyOf(8), xor(register, right)), right)
    }

    private fun post(delayMillis: Long = 0, callback: CQPOSService.() -> Unit): Runnable =
        Runnable { listener?.callback() }.also { handler?.postDelayed(it, delayMillis) }

    companion object {
        /** The reader's key set: the X9.24 test KSN and the initial key derived for it from the test BDK. */
        private const val KSN = "FFFF9876543210E00000"
        private const val IPEK = "6AC292FAA1315B4D858AB3A3D7D5933A"
        private const val KEY_MASK = "C0C0C0C000000000C0C0C0C000000000"
        private var instance: QPOSService? = null

        /** The one reader, whatever the link. */
        fun getInstance(mode: CommunicationMode): QPOSService = instance ?: QPOSService().also { instance = it }
    }
}
