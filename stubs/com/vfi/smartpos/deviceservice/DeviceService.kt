// Stand-in for the Verifone X990 device service: a simulated terminal (EMV kernel, PIN pad, printer, beeper, device info) with a test card.
package com.vfi.smartpos.deviceservice

import android.os.Bundle
import android.os.Handler
import android.os.Looper
import com.vfi.smartpos.deviceservice.aidl.CheckCardListener
import com.vfi.smartpos.deviceservice.aidl.EMVHandler
import com.vfi.smartpos.deviceservice.aidl.IBeeper
import com.vfi.smartpos.deviceservice.aidl.IDeviceInfo
import com.vfi.smartpos.deviceservice.aidl.IDeviceService
import com.vfi.smartpos.deviceservice.aidl.IEMV
import com.vfi.smartpos.deviceservice.aidl.IExternalSerialPort
import com.vfi.smartpos.deviceservice.aidl.ILed
import com.vfi.smartpos.deviceservice.aidl.IPinpad
import com.vfi.smartpos.deviceservice.aidl.IPrinter
import com.vfi.smartpos.deviceservice.aidl.IScanner
import com.vfi.smartpos.deviceservice.aidl.ISerialPort
import com.vfi.smartpos.deviceservice.aidl.IUsbSerialPort
import com.vfi.smartpos.deviceservice.aidl.OnlineResultHandler
import com.vfi.smartpos.deviceservice.aidl.PinInputListener
import com.vfi.smartpos.deviceservice.aidl.PrinterListener
import java.util.Date
import javax.crypto.Cipher
import testcard.EmvTransaction
import testcard.Entry
import testcard.TestCard
import testcard.bytes
import testcard.parseTlv
import testcard.keyChecks
import testcard.matches
import testcard.pinBlock
import testcard.tdes

/**
 * The binder a test hands to the app's bindService. The card and the EMV kernel answer through
 * callbacks posted to the main looper, so a test drives them by idling it; the printer answers at
 * once. The PIN pad encrypts ISO 9564 format 0 PIN blocks with triple DES (ECB) under the work key.
 */
class DeviceService(val card: TestCard = TestCard(), private val serialNo: String = "X990-00000001") : IDeviceService.Stub() {
    /** How the cardholder presents the card at the next card check (when the check allows it; else the first way it allows); null: no card comes. */
    var nextEntry: Entry? = Entry.INSERT
    /** The PIN the cardholder types; null: PIN entry cancelled. */
    var typedPin: String? = card.pin
    /** Each beep's length in ms, in order. */
    val beeps = mutableListOf<Int>()
    /** Every line printed, in order: images as "[image WxH]", QR codes as "[qr text]", barcodes as "[barcode text]". */
    val printed = mutableListOf<String>()
    /** The printer's status code: 0 ready, else the error it reports (240: out of paper). */
    var printerStatus = 0

    private val main = Handler(Looper.getMainLooper())
    private val emv = Emv()
    private val pinpad = Pinpad()
    private val printer = Printer()

    override fun getBeeper() = IBeeper { beeps.add(it) }
    override fun getPinpad(id: Int): IPinpad = pinpad
    override fun getEmv(): IEMV = emv
    override fun getPrinter(): IPrinter = printer
    override fun getDeviceInfo() = IDeviceInfo { serialNo }
    // The simulated terminal has no scanner, LED or serial ports
    override fun getScanner(id: Int): IScanner? = null
    override fun getLed(): ILed? = null
    override fun getSerialPort(name: String): ISerialPort? = null
    override fun getUsbSerialPort(): IUsbSerialPort? = null
    override fun getExternalSerialPort(): IExternalSerialPort? = null

    private inner class Emv : IEMV {
        /** Application tables: 1 contact, 2 contactless. */
        private val aids = mapOf(1 to ArrayList<Map<String, String>>(), 2 to ArrayList())
        private val caKeys = ArrayList<Map<String, String>>()
        private var cardCheck: Runnable? = null
        private var session = 0
        private var handler: EMVHandler? = null
        private var contactless = false
        private var params = Bundle()
        private var candidates = listOf<String>()
        private var transaction: EmvTransaction? = null

        override fun checkCard(cardOption: Bundle, timeout: Int, listener: CheckCardListener) {
            val allowed = listOf(Entry.INSERT to "supportSmartCard", Entry.TAP to "supportCTLSCard", Entry.SWIPE to "supportMagCard")
                .filter { cardOption.getBoolean(it.second) }.map { it.first }
            val entry = nextEntry?.let { if (it in allowed) it else allowed.firstOrNull() }
            cardCheck = Runnable {
                when (entry) {
                    Entry.INSERT -> listener.onCardPowerUp()
                    Entry.TAP -> listener.onCardActivate()
                    Entry.SWIPE -> listener.onCardSwiped(Bundle().apply {
                        putString("PAN", card.pan)
                        putString("TRACK1", card.track1)
                        putString("TRACK2", card.track2.replace('D', '='))
                        putString("SERVICE_CODE", card.serviceCode)
                    })
                    null -> listener.onTimeout()
                }
            }.also { main.postDelayed(it, if (entry == null) timeout * 1000L else 0) }
        }

        override fun stopCheckCard() {
            cardCheck?.let(main::removeCallbacks)
        }

        /** [params]: cardType (1: contactless), authAmount, otherAmount, transProcessCode, isForceOnline. */
        override fun startEMV(mode: Int, params: Bundle, handler: EMVHandler) {
            session++
            this.handler = handler
            this.params = params
            contactless = params.getInt("cardType") == 1
            candidates = card.apps.keys.filter { config(it) != null }
            when (candidates.size) {
                0 -> result(8) // no application
                1 -> select(candidates[0])
                else -> post { onSelectApplication(candidates.map { Bundle().apply { putString("aidName", card.apps[it]); putString("aid", it) } }) }
            }
        }

        /** [index]: 1 for the first application offered; 0 cancels. */
        override fun importAppSelection(index: Int) {
            candidates.getOrNull(index - 1)?.let(::select) ?: result(11)
        }

        private fun select(aid: String) {
            val config = config(aid)!!
            transaction = EmvTransaction(
                card, aid, config, params.getLong("authAmount"), params.getString("otherAmount")?.toLongOrNull() ?: 0,
                config["5F2A"] ?: "", "%02X".format(params.getByte("transProcessCode")), Date(), serialNo,
            )
            post { onConfirmCardInfo(Bundle().apply { putString("TRACK2", card.track2.replace('D', '=')); putString("CARD_SN", card.psn) }) }
        }

        override fun importCardConfirmResult(confirmed: Boolean) {
            val transaction = transaction ?: return
            when {
                !confirmed -> result(11)
                transaction.needsPin(contactless) -> post { onRequestInputPIN(true, card.pinTries) }
                else -> goOnline(transaction)
            }
        }

        override fun importCertConfirmResult(option: Int) {} // the test card asks for no certificate check

        /** [option] 1: PIN entered (the PIN pad holds it); 0: none, the transaction is aborted. */
        override fun importPin(option: Int, pinBlock: ByteArray?) {
            val transaction = transaction ?: return
            if (option != 1) return result(11)
            transaction.pinEntered()
            goOnline(transaction)
        }

        private fun goOnline(transaction: EmvTransaction) {
            transaction.firstAc(params.getBoolean("isForceOnline"))
            post { onRequestOnlineProcess(Bundle()) }
        }

        /** [result]: isOnline, respCode; the card approves (0) on "00", else declines (1). TC_DATA holds its final data. */
        override fun importOnlineResult(result: Bundle, handler: OnlineResultHandler) {
            val session = session
            main.post {
                val transaction = transaction?.takeIf { this.session == session } ?: return@post
                val approved = transaction.secondAc(if (result.getBoolean("isOnline")) result.getString("respCode") else null)
                // The card's data stays readable while the result is handled
                handler.onProccessResult(if (approved) 0 else 1, Bundle().apply { putString("TC_DATA", transaction.tlv(TC_TAGS)) })
                this.transaction = null
            }
        }

        override fun abortEMV() {
            session++
            transaction = null
        }

        override fun getAppTLVList(tags: Array<String>) = transaction?.tlv(tags.asList()) ?: ""
        override fun getCardData(tag: String) = transaction?.data?.get(tag)?.let(::bytes)
        override fun getEMVData(tag: String) = transaction?.data?.get(tag)

        /** [operation] 1 adds (or replaces) the application in [tlv] (one entry, its tags in any order), 3 clears the table of [aidType]. */
        override fun updateAID(operation: Int, aidType: Int, tlv: String?): Boolean {
            val table = aids[aidType] ?: return false
            when (operation) {
                1 -> parseTlv(tlv ?: return false, ber = false).toMap().let { entry -> table.removeAll { it["9F06"] == entry["9F06"] }; table.add(entry) }
                3 -> table.clear()
                else -> return false
            }
            return true
        }

        /** [operation] 1 adds the CA key in [tlv] if its check value matches it, 3 clears the keys. */
        override fun updateRID(operation: Int, tlv: String?): Boolean {
            when (operation) {
                1 -> caKeys.add(parseTlv(tlv ?: return false, ber = false).toMap().takeIf(::keyChecks) ?: return false)
                3 -> caKeys.clear()
                else -> return false
            }
            return true
        }

        private fun config(aid: String) = aids.getValue(if (contactless) 2 else 1).firstOrNull { matches(it, aid) }

        private fun result(code: Int) {
            transaction = null
            post { onTransactionResult(code, Bundle()) }
        }

        /** Posts a step of this EMV session; steps of an aborted session are dropped. */
        private fun post(step: EMVHandler.() -> Unit) {
            val session = session
            val handler = handler ?: return
            main.post { if (this.session == session) handler.step() }
        }
    }

    private inner class Pinpad : IPinpad {
        private val keys = HashMap<Int, ByteArray>()
        private var lastError = 0

        override fun loadMainKey(keyId: Int, key: ByteArray, checkValue: ByteArray?) = store(keyId, key, checkValue)

        /** The work [key] comes encrypted under the main key; [checkValue] is its clear key's check value. */
        override fun loadWorkKey(keyType: Int, mainKeyId: Int, workKeyId: Int, key: ByteArray, checkValue: ByteArray?): Boolean {
            val mainKey = keys[mainKeyId] ?: return failed(ERROR_NO_KEY)
            return store(workKeyId, tdes(mainKey, key, Cipher.DECRYPT_MODE), checkValue)
        }

        private fun store(keyId: Int, key: ByteArray, checkValue: ByteArray?): Boolean {
            if (checkValue != null && !tdes(key, ByteArray(8)).copyOf(checkValue.size).contentEquals(checkValue)) return failed(ERROR_CHECK_VALUE)
            keys[keyId] = key
            lastError = 0
            return true
        }

        /** [param]: pan, pinLimit (the lengths allowed). */
        override fun startPinInput(workKeyId: Int, param: Bundle, extra: Bundle, listener: PinInputListener) {
            val key = keys[workKeyId]
            val pin = typedPin
            main.post {
                when {
                    key == null -> listener.onError(ERROR_NO_KEY.also { lastError = it })
                    pin == null -> listener.onCancel()
                    param.getByteArray("pinLimit")?.contains(pin.length.toByte()) == false -> listener.onError(ERROR_PIN_LENGTH.also { lastError = it })
                    else -> {
                        for (typed in 1..pin.length) listener.onInput(typed, 0)
                        listener.onConfirm(tdes(key, pinBlock(pin, param.getString("pan") ?: "")), false)
                    }
                }
            }
        }

        override fun getLastError() = lastError

        private fun failed(error: Int): Boolean {
            lastError = error
            return false
        }
    }

    private inner class Printer : IPrinter {
        private val queue = ArrayList<String>()

        override fun cleanCache() = queue.clear()

        /** [format]: align 0 left, 1 centre, 2 right, on a line of [LINE] characters. */
        override fun addText(format: Bundle, text: String) {
            queue.add(when (format.getInt("align")) {
                1 -> text.padStart((LINE + text.length) / 2)
                2 -> text.padStart(LINE)
                else -> text
            })
        }

        override fun addTextInLine(format: Bundle, left: String, middle: String, right: String, mode: Int) {
            val rest = (LINE - left.length - right.length).coerceAtLeast(2)
            queue.add(left + middle.padStart((rest + middle.length) / 2).padEnd(rest) + right)
        }

        override fun addImage(format: Bundle, image: ByteArray) {
            queue.add("[image ${format.getInt("width")}x${format.getInt("height")}]")
        }

        override fun addQrCode(format: Bundle, text: String) {
            queue.add("[qr $text]")
        }

        override fun addBarCode(format: Bundle, text: String) {
            queue.add("[barcode $text]")
        }

        override fun feedLine(lines: Int) = repeat(lines) { queue.add("") }

        override fun startPrint(listener: PrinterListener) {
            if (printerStatus != 0) return listener.onError(printerStatus)
            printed.addAll(queue)
            listener.onFinish()
        }

        override fun getStatus() = printerStatus
    }

    private companion object {
        const val LINE = 32
        const val ERROR_NO_KEY = 1
        const val ERROR_CHECK_VALUE = 2
        const val ERROR_PIN_LENGTH = 3
        val TC_TAGS = listOf("9F26", "9F27", "9F10", "9F36", "95", "9B", "9A", "9C", "9F02", "5F2A", "82", "9F1A", "9F37", "84", "9F34", "8A")
    }
}
