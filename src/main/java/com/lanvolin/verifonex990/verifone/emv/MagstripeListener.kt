/*
 * Takes card data either from a swipe's track bundle or from card-not-present input, keeps it with
 * the cardholder name, and starts platform PIN entry with a callback object. When PIN entry is
 * confirmed, the callback adds the PIN block if one was entered and sends the request to the host
 * through the processor. The reply is labelled and handed back with setResponse. Bad swipes,
 * cancelled PIN entry, PIN-pad errors and host failures go to processor.setError instead. cardData
 * and cardHolderName are shared between the entry methods and the PIN callbacks, so an entry
 * method must run before any callback.
 */
package com.lanvolin.verifonex990.verifone.emv

import android.os.Bundle
import android.util.Log
import com.lanvolin.commons.generic.ProcessState
import com.lanvolin.epmslib.entities.CardData
import com.lanvolin.epmslib.entities.CnpData
import com.lanvolin.epmslib.entities.getCardHolderFromTrack1
import com.lanvolin.epmslib.extensions.hexString
import com.lanvolin.verifonex990.vfiService
import com.lanvolin.verifonex990.verifone.extensions.errorBeep
import com.lanvolin.verifonex990.verifone.extensions.logTrace
import com.lanvolin.verifonex990.verifone.extensions.okBeep
import com.lanvolin.verifonex990.verifone.extensions.startPlatformPinEntry
import com.vfi.smartpos.deviceservice.aidl.PinInputListener

/**
 * Handles magstripe and card-not-present transactions: collects the PIN and sends the request online.
 */
class MagstripeListener(private val processor: VerifoneCardProcessor) {

    private val beeper = processor.beeper
    private var cardHolderName: String = ""
    /**
     * Must be assigned by processTransaction or processCnpTransaction before PIN entry starts;
     * onConfirm reads it, and reading an unset lateinit throws.
     */
    lateinit var cardData: CardData

    fun processTransaction(tracks: Bundle) {

        processor.setState(ProcessState(ProcessState.States.PROCESSING, "Processing"))

        beeper.okBeep()
        val pan = tracks.getString("PAN") ?: ""
        logTrace("PAN: ${mask(pan)}")
        val track1 = tracks.getString("TRACK1")
        logTrace("Track1: ${mask(track1)}")
        // Swaps every '=' for 'D', so "1234=5678" becomes "1234D5678"; a missing track 2 stays
        // null and is rejected just below.
        val track2 = tracks.getString("TRACK2")?.replace('=', 'D')
        if (track2 == null) {
            beeper.errorBeep()
            processor.setError(RuntimeException("Swipe error"))
            return
        }
        // A track 2 that is empty or only whitespace is rejected the same way as a missing one.
        if (track2.isBlank()) {
            processor.setError(RuntimeException("Swipe error"))
            beeper.errorBeep()
            return
        }
        logTrace("Track2: ${mask(track2)}")
        logTrace("Track3: ${mask(tracks.getString("TRACK3"))}")
        logTrace("Service code: ${tracks.getString("SERVICE_CODE")}")

        cardData = CardData(
            track2Data = track2, expiryDate = "", cardSequenceNumber = "", posEntryMode = "901"
        )
        logTrace("CardData: $cardData")
        // A missing track 1 is parsed as an empty string rather than skipped.
        cardHolderName = getCardHolderFromTrack1(track1 ?: "").trim()
        logTrace("Cardholder: $cardHolderName")

        // Starts PIN entry for the swiped PAN; every later step arrives through pinInputListener.
        with(processor) {
            activity.startPlatformPinEntry(
                true, 1, pan, pinInputListener
            )
        }
    }

    fun processCnpTransaction(data: CnpData) {
        // No swipe is involved on this path; the PAN for PIN entry comes from the card data built
        // from the CNP input.
        cardData = CardData(data)
        cardHolderName = data.cardHolderName
        with(processor) {
            activity.startPlatformPinEntry(true, 1, cardData.pan, pinInputListener)
        }
    }

    private val pinInputListener: PinInputListener = object : PinInputListener.Stub() {
        override fun onInput(len: Int, key: Int) {

        }

        override fun onConfirm(data: ByteArray?, isNonePin: Boolean) {
            beeper.okBeep()
            logTrace("OnConfirm")
            // When the cardholder bypasses the PIN, pinBlock is left unchanged and the request
            // still goes online.
            if (!isNonePin) {
                cardData.pinBlock = data?.hexString
                logTrace("Pinblock: ${mask(cardData.pinBlock)}")
            }
            // The host request runs on this callback's thread.
            onRequestOnline(cardData, cardHolderName)
        }

        override fun onCancel() {
            beeper.errorBeep()
            logTrace("Pin entry cancelled")
            processor.setError(RuntimeException("Pin entry cancelled"))
        }

        override fun onError(errorCode: Int) {
            beeper.errorBeep()
            // If there is no pin pad, the message ends in the text null.
            val message = "Error occurred: $errorCode, " + processor.activity.vfiService.pinPad?.lastError
            logTrace(message)
            processor.setError(RuntimeException(message))
        }
    }

    // Keeps only the last four characters readable in the trace log
    private fun mask(value: String?): String? =
        value?.let { "*".repeat(maxOf(it.length - 4, 0)) + it.takeLast(4) }

    private fun onRequestOnline(cardData: CardData, cardholderName: String) {
        beeper.startBeep(50)
        processor.setState(ProcessState(ProcessState.States.PROCESSING, "Processing online"))
        // blockingGet holds this thread until the host answers; host errors end up as a failure
        // result.
        val response = runCatching {
            processor.processor.processTransaction(
                processor.activity, processor.requestData, cardData
            ).blockingGet()
        }
        // A failure reports its exception, or a generic host error if there is none, and nothing
        // reaches setResponse.
        if (response.isFailure) {
            Log.e(TAG, "Host request error")
            val exception = response.exceptionOrNull() ?: Exception("Error connecting to host")
            exception.printStackTrace()
            processor.setError(exception)
        }
        if (response.isSuccess) {
            println(response.getOrNull())
            response.getOrNull()?.let { result ->
                result.cardHolder = cardholderName
                // Swiped card data always has a non-blank track 2 because blank swipes are
                // rejected earlier, so it gets Magstripe; card data with a blank track 2 gets CNP.
                result.cardLabel = if (cardData.track2Data.isNotBlank()) "Magstripe" else "CNP"
                processor.setResponse(result)
            }
        }
    }
}
