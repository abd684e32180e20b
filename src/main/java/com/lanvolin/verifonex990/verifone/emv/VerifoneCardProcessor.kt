/*
 * Drives a card transaction on the terminal's EMV service. It starts a card check on a chosen set
 * of readers, and the check callback sends swiped cards to MagstripeListener and activated or
 * powered-up cards into an EMV run handled by EmvListener. A chip-capable swipe made while the
 * reader set is not MSR alone gets a "Use Chip" prompt, and the check restarts on CT only.
 * requestData must be set by startTransaction or startCnpTransacton first, because the EMV start
 * bundle and the magstripe host request read it. currentReader and cardType carry state between
 * callbacks and decide which readers a restarted check offers.
 */
package com.lanvolin.verifonex990.verifone.emv

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import com.lanvolin.commons.generic.EmvProcessor
import com.lanvolin.commons.generic.ProcessState
import com.lanvolin.commons.generic.Reader
import com.lanvolin.commons.generic.displayMessageId
import com.lanvolin.epmslib.entities.CnpData
import com.lanvolin.epmslib.entities.HostConfig
import com.lanvolin.epmslib.entities.TransactionRequestData
import com.lanvolin.verifonex990.R
import com.lanvolin.verifonex990.vfiService
import com.lanvolin.verifonex990.verifone.extensions.errorBeep
import com.lanvolin.verifonex990.verifone.extensions.logTrace
import com.lanvolin.verifonex990.verifone.cardOption
import com.vfi.smartpos.deviceservice.aidl.CheckCardListener
import com.vfi.smartpos.deviceservice.aidl.IBeeper
import com.vfi.smartpos.deviceservice.aidl.IEMV

/**
 * Passed to the card check that startTransaction starts, and through the default argument to every
 * check started by fallbackTransaction.
 */
const val DEFAULT_CHECK_CARD_TIMEOUT = 60
/**
 * A shared log tag; MagstripeListener also logs host errors under it.
 */
const val TAG = "X990"

/**
 * X990 card processor
 *
 */
class VerifoneCardProcessor(
    activity: AppCompatActivity, hostConfig: HostConfig
) : EmvProcessor(activity, hostConfig) {

    internal lateinit var requestData: TransactionRequestData
    /**
     * Created on first use; the !! makes that first use throw if the service returns no EMV
     * handle, and beeper below works the same way.
     */
    internal val emv: IEMV by lazy { activity.vfiService.emv!! }
    internal val beeper: IBeeper by lazy { activity.vfiService.beeper!! }
    private val magListener by lazy { MagstripeListener(this) }
    private val emvListener by lazy { EmvListener(this) }
    /**
     * Set by startTransaction and fallbackTransaction; the swipe callback takes a chip-capable
     * swipe only when it is MSR.
     */
    private var currentReader: Reader = Reader.CT_CTLS_MSR

    /**
     * Written by startEmvTransaction and set to 1 on a refused chip-capable swipe;
     * fallbackTransaction reads it to pick readers, and the private setter keeps other classes
     * from changing it.
     */
    var cardType: Int = 0
        private set

    override fun startTransaction(requestData: TransactionRequestData, reader: Reader) {
        this.requestData = requestData
        currentReader = reader
        beginTransaction(reader, DEFAULT_CHECK_CARD_TIMEOUT)
    }

    override fun startCnpTransacton(requestData: TransactionRequestData, cnpData: CnpData) {
        this.requestData = requestData
        // Skips the card check entirely, so PIN entry and the host request start straight from the
        // CNP data.
        magListener.processCnpTransaction(cnpData)
    }

    private val checkCardListener: CheckCardListener = object : CheckCardListener.Stub() {
        override fun onCardSwiped(tracks: Bundle?) {
            logTrace("onCardSwiped")
            if (tracks == null) throw RuntimeException("Swipe error")
            val serviceCode = tracks.getString("SERVICE_CODE") ?: ""
            // A service code starting with 2 or 6 marks a chip-capable card; such a swipe is
            // processed as magstripe only when the current reader set is MSR alone.
            if (serviceCode.startsWith('2') || serviceCode.startsWith('6')) {
                if (currentReader == Reader.MSR) {
                    magListener.processTransaction(tracks)
                    return
                }
                cardType = 1
                beeper.errorBeep()
                setState(ProcessState(ProcessState.States.CARD_ENTRY, "Use Chip"))
                // With noSwipe, cardType 1 maps to Reader.CT, so the restarted check no longer
                // offers swiping.
                fallbackTransaction(noSwipe = true)
            } else {
                magListener.processTransaction(tracks)
            }
        }

        override fun onCardActivate() {
            logTrace("onCardActivate")
            startEmvTransaction(1)
        }

        override fun onCardPowerUp() {
            logTrace("OnCardPowerUp")
            startEmvTransaction(0)
        }

        override fun onTimeout() {
            logTrace("Timeout")
            setError(RuntimeException("Timeout"))
        }

        override fun onError(error: Int, message: String?) {
            logTrace("Error: $error :: $message")
            setError(RuntimeException("$message - $error"))
        }
    }

    /**
     * cardType 1 gives CT when noSwipe is true and CT_MSR otherwise; any other value, including 0
     * from a power-up, gives MSR. The set is stored before the check starts, so the swipe callback
     * sees it.
     */
    internal fun fallbackTransaction(noSwipe: Boolean = false) {
        val reader = when (cardType) {
            1   -> if (noSwipe) Reader.CT else Reader.CT_MSR
            else -> Reader.MSR
        }
        currentReader = reader
        beginTransaction(reader)
    }

    private fun beginTransaction(reader: Reader, timeOut: Int = DEFAULT_CHECK_CARD_TIMEOUT) {
        logTrace("Readers: $reader")
        // Ends any EMV run still in progress before the new check; an exception from the abort is
        // discarded so the check still starts.
        runCatching { emv.abortEMV() }
        setState(ProcessState(ProcessState.States.CARD_ENTRY, activity.getString(reader.displayMessageId())))
        emv.checkCard(reader.cardOption, timeOut, checkCardListener)
    }

    private fun startEmvTransaction(cardType: Int) {
        // Card polling stops before the EMV run begins, and the cardType stored below is what a
        // later fallbackTransaction reads.
        emv.stopCheckCard()
        beeper.startBeep(200)
        this.cardType = cardType
        val bundle = Bundle().apply {
            putInt("cardType", cardType)
            putLong("authAmount", requestData.amount)
            // authAmount is put in as a long, but otherAmount goes in as its string form.
            putString("otherAmount", requestData.otherAmount.toString())
            putString("merchantName", hostConfig.configData.merchantNameLocation)
            putString("merchantId", hostConfig.configData.cardAcceptorIdCode)
            putString("terminalId", hostConfig.terminalId)
            putBoolean("isSupportQ", false)
            putBoolean("isSupportSM", false)
            putBoolean("isQPBOCForceOnline", true)
            putBoolean("isForceOnline", false)
            putByte("transProcessCode", requestData.transactionType.emvCode.toByte())
            putBoolean("isSupportPBOCFirst", false)
        }
        setState(ProcessState(ProcessState.States.PROCESSING, activity.getString(R.string.processing)))
        emv.startEMV(1, bundle, emvListener)
    }

    override fun abortTransaction() {
        logTrace("AbortTransaction")
        emv.stopCheckCard()
        // abortEMV is called directly here, so an exception from it leaves the method before
        // setError runs.
        emv.abortEMV()
        setError(RuntimeException("Transaction cancelled"))
    }

}
