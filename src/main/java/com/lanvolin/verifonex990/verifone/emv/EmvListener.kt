/*
 * Handles the EMV kernel callbacks from the Verifone device service for one card transaction, and
 * answers each one back through the IEMV calls. onConfirmCardInfo records track 2 and the card
 * sequence number in cardData. The PIN listener stores the PIN block. onRequestOnlineProcess then
 * builds the ICC data, sends the request to the host on a worker thread and passes the host answer
 * back to the kernel. The final outcome goes to the processor as a response, an error or a
 * fallback, either from the online result handler or from onTransactionResult. The shared cardData
 * must be set by onConfirmCardInfo before the PIN and online callbacks read it.
 */
package com.lanvolin.verifonex990.verifone.emv

import android.os.Bundle
import android.util.Log
import com.lanvolin.commons.generic.EmvTag
import com.lanvolin.commons.generic.ProcessState
import com.lanvolin.epmslib.entities.CardData
import com.lanvolin.epmslib.entities.TransactionResponse
import com.lanvolin.epmslib.entities.isApproved
import com.lanvolin.epmslib.extensions.hexString
import com.lanvolin.epmslib.extensions.maskPan
import com.lanvolin.epmslib.tlv.TLVList
import com.lanvolin.epmslib.utils.IsoTimeManager
import com.lanvolin.verifonex990.R
import com.lanvolin.verifonex990.verifone.extensions.errorBeep
import com.lanvolin.verifonex990.verifone.extensions.getTransactionResultString
import com.lanvolin.verifonex990.verifone.extensions.logTrace
import com.lanvolin.verifonex990.verifone.extensions.okBeep
import com.lanvolin.verifonex990.verifone.extensions.startPlatformPinEntry
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.vfi.smartpos.deviceservice.aidl.EMVHandler
import com.vfi.smartpos.deviceservice.aidl.IBeeper
import com.vfi.smartpos.deviceservice.aidl.IEMV
import com.vfi.smartpos.deviceservice.aidl.OnlineResultHandler
import com.vfi.smartpos.deviceservice.aidl.PinInputListener
import kotlin.concurrent.thread

/**
 * Kernel result code that onTransactionResult treats as success, together with 0 and 304.
 */
const val CTLS_TC = 204

/**
 * EMV handler called by the Verifone device service.
 */
class EmvListener(private val processor: VerifoneCardProcessor,) : EMVHandler.Stub() {
    private val beeper: IBeeper = processor.beeper
    private val emv: IEMV = processor.emv
    private val context = processor.activity
    /**
     * Set first in onConfirmCardInfo and rebuilt with ICC data before going online; reading it
     * earlier throws UninitializedPropertyAccessException.
     */
    private lateinit var cardData: CardData
    /**
     * Hex of the PIN block from the PIN pad, held until onRequestOnlineProcess moves it into
     * cardData and clears it.
     */
    private var pinBlock: String? = null
    /**
     * Host answer, the response from a rollback, or a locally built approval; null after a failed
     * host request, which decides between setResponse and setError.
     */
    private var hostResponse: TransactionResponse? = null

    override fun onRequestAmount() {
        logTrace("onRequestAmount")
    }

    /**
     * Shows the candidate apps as "name - AID" and reports the choice as a 1-based index (tapping
     * the first item sends 1), while cancelling the dialog sends 0.
     */
    override fun onSelectApplication(appList: List<Bundle>) {
        logTrace("onSelectApplication")
        beeper.okBeep()
        val apps = appList.map {
            it.getString("aidName") + " - " + it.getString("aid")
        }
        // Dialogs must be built on the UI thread, and this callback can arrive on a binder thread.
        context.runOnUiThread {
            MaterialAlertDialogBuilder(context)
                .setTitle(R.string.title_select_app)
                .setItems(apps.toTypedArray()) { dialog, which ->
                    emv.importAppSelection(which + 1)
                }
                .setOnCancelListener {
                    emv.importAppSelection(0)
                }
                .show()
        }
    }

    override fun onConfirmCardInfo(info: Bundle) {
        logTrace("OnConfirmCard")
        processor.setState(ProcessState(ProcessState.States.WAITING, ""))
        // Track 2 uses 'D' as its field separator here, so "4111...=2512..." becomes
        // "4111...D2512..."; a missing TRACK2 gives an empty string.
        val track2: String = (info.getString("TRACK2") ?: "").replace('=', 'D')
        val cardSN = info.getString("CARD_SN") ?: ""
        cardData = CardData(track2Data = track2, integratedICCCardData = "", cardSequenceNumber = cardSN)
        logTrace("CardData: $cardData")
        // The card is confirmed at once, without showing it to the user.
        emv.importCardConfirmResult(true)
    }

    /**
     * Reports 1 when the user confirms the certificate and 0 when the user rejects it.
     */
    override fun onConfirmCertInfo(certType: String, certInfo: String) {
        logTrace("onConfirmCertInfo")
        beeper.okBeep()
        context.runOnUiThread {
            MaterialAlertDialogBuilder(context)
                .setTitle(R.string.title_confirm_certificate)
                .setMessage("Certificate Type: $certType\nCertificate Info: $certInfo")
                .setPositiveButton(android.R.string.ok) { _, _ -> emv.importCertConfirmResult(1) }
                .setNegativeButton(android.R.string.cancel) { _, _ -> emv.importCertConfirmResult(0) }
                .show()
        }
    }

    override fun onRequestInputPIN(isOnlinePin: Boolean, retryTimes: Int) {
        logTrace("onRequestInputPIN")
        beeper.okBeep()
        // Depends on onConfirmCardInfo having set cardData first.
        val cardNo = cardData.pan
        logTrace("Card PAN: ${cardNo.maskPan()}")
        context.startPlatformPinEntry(
            isOnlinePin = isOnlinePin,
            retryTimes = retryTimes,
            cardPan = cardNo,
            pinInputListener = pinInputListener
        )
    }

    private val pinInputListener = object : PinInputListener.Stub() {
        override fun onInput(len: Int, key: Int) {
            logTrace("PinPad onInput, len:$len, key:$key")
        }

        override fun onConfirm(data: ByteArray?, isNonePin: Boolean) {
            logTrace("PinPad onConfirm")
            logTrace("Pinblock received: ${data != null}")
            // Kept before the kernel is told, as it goes online on another thread at once
            if (!isNonePin && data != null && data.size == 8) {
                pinBlock = data.hexString
            }
            emv.importPin(1, data)
        }

        override fun onCancel() {
            beeper.errorBeep()
            // Result 0 with no data tells the kernel that PIN entry did not complete.
            emv.importPin(0, null)
        }

        override fun onError(errorCode: Int) {
            beeper.errorBeep()
            logTrace("Pin error code: $errorCode")
            emv.importPin(0, null)
        }
    }

    override fun onRequestOnlineProcess(aaResult: Bundle) {
        logTrace("onRequestOnlineProcess")
        beeper.okBeep()
        processor.setState(ProcessState(ProcessState.States.PROCESSING, "Processing online"))
        // blockingGet below waits for the host, so this work runs off the callback thread.
        thread {
            logTrace("onRequestOnlineProcess")
            logTrace("Going online")
            // Starts the ICC data as an uppercase hex TLV string of the tags in
            // CardData.NIBSS_TAGS.
            var tags = emv.getAppTLVList(CardData.NIBSS_TAGS).uppercase()

            if (processor.cardType == 1) {
                // Append the form factor indicator (9F6E); use a fixed value when the card has none
                val realCardSpecificFieldInfo = emv.getCardData("9F6E")?.hexString
                // When the card returns a non-blank 9F6E, the kernel's TLV for that tag is used;
                // otherwise the fixed TLV is appended.
                val emvCardSpecificFieldInfo = if (!realCardSpecificFieldInfo.isNullOrBlank()) {
                    emv.getAppTLVList(arrayOf("9F6E"))?.uppercase()
                        .also { logTrace("Real form factor: $it") }
                } else {
                    "9F6E0420700000"
                }
                tags += emvCardSpecificFieldInfo
            }

            logTrace("IccData: $tags")
            // The reads below only log the 9F6E value from two kernel sources.
            val realCardSpecificFieldInfo = emv.getCardData("9F6E")
            logTrace("9F6E == ${realCardSpecificFieldInfo?.hexString}")
            logTrace("9F6E ::2 == ${emv.getEMVData("9F6E")}")
            // The POS entry mode sent to the host is "071" when cardType is 1 and "051" otherwise.
            val posEntryMode = if (processor.cardType == 1) {
                "071"
            } else "051"
            // Rebuilt because the ICC data and entry mode are known only now. Track 2 and the
            // sequence number are carried over from the first cardData.
            cardData = CardData(
                track2Data = cardData.track2Data,
                integratedICCCardData = tags,
                cardSequenceNumber = cardData.panSequenceNumber,
                posEntryMode = posEntryMode
            )
                .also {
                    it.pinBlock = pinBlock
                    // Cleared so that a later online request cannot reuse this PIN block.
                    pinBlock = null
                }
            // Marks a failed host call, so the offline bundle built in onFailure is not
            // overwritten below.
            var hasErrored = false
            val bundle = Bundle()
            runCatching {
                processor.processor.processTransaction(
                    processor.activity,
                    processor.requestData,
                    cardData
                ).blockingGet()
            }.onFailure {
                hasErrored = true
                logTrace("Online request failed")
                Log.e(TAG,"Host request error")
                it.printStackTrace()
                // A failed request tells the kernel the transaction was not online, with response
                // code Z3 and no field 55 or auth code.
                bundle.apply {
                    putBoolean("isOnline", false)
                    putString("field55", null)
                    putString("respCode", "Z3")
                    putString("authCode", null)
                }
            }.onSuccess { response ->
                logTrace("Online request successful")
                hostResponse = response
            }
            // After a successful call the bundle carries isOnline, field 55 only when the host
            // sent non-blank DE55, the first two characters of the response code, and the auth
            // code; a null response leaves the bundle empty.
            if (!hasErrored) {
                val response = hostResponse
                println(response)
                if (response != null) {
                    with(bundle) {
                        putBoolean("isOnline", true)
                        if (!response.responseDE55.isNullOrBlank()) {
                            logTrace(
                                "Response ICC: ${
                                    (response.responseDE55)
                                }"
                            )
                            putString(
                                "field55",
                                response.responseDE55
                            )
                        }
                        putString("respCode", response.responseCode?.substring(0..1))
                        putString("authCode", response.authCode)
                    }
                }
            }
            // Gives the host outcome to the kernel; the handler receives the kernel's final
            // decision on the card.
            emv.importOnlineResult(bundle, object : OnlineResultHandler.Stub() {
                override fun onProccessResult(result: Int, data: Bundle?) {
                    val tcString = data?.getString("TC_DATA", "not defined")
                    logTrace(
                        "Response Str: " +
                                "RESULT:$result" +
                                "\nTC_DATA:$tcString" +
                                "\nSCRIPT_DATA:${data?.getString("SCRIPT_DATA", "not defined")}" +
                                "\nREVERSAL_DATA:${data?.getString("REVERSAL_DATA", "not defined")}"
                    )
                    // The kernel accepted the transaction only when result is 0.
                    val accepted = result == 0

                    // The host approved but the card declined, so the host transaction is rolled
                    // back and the rollback response replaces hostResponse for reporting.
                    if (hostResponse?.isApproved == true && !accepted) {
                        processor.setState(
                            ProcessState(
                                ProcessState.States.PROCESSING,
                                "Offline Decline... Rolling back"
                            )
                        )
                        hostResponse = processor.processor.rollback(processor.activity).blockingGet()
                    } else if (hostResponse?.responseCode in arrayOf("65", "123")) {
                        if (processor.cardType == 1) {
                            processor.fallbackTransaction()
                            return
                        }
                    }
                    // tcString is null only when the kernel passed no data bundle.
                    if (tcString != null) {
                        updateCardInfo(tcString)
                    }
                    // No host answer (the request failed): the card's decline is the result
                    hostResponse?.let { processor.setResponse(it) } ?: processor.setError(RuntimeException(getTransactionResultString(result)))
                }
            })
        }
    }

    /**
     * Parses the kernel's TC data as TLV and copies the card fields into hostResponse; it does
     * nothing when there is no host response. Tags are built from EmvTag values in hex, so 0x9F26
     * gives "9f26", uppercased to "9F26", and 0x95 gives "95".
     */
    fun updateCardInfo(iccData: String) {
        logTrace("updateCardInfo")
        hostResponse?.apply {
            val list = TLVList.fromBinary(iccData)
            // Copy cryptogram (9F26), TVR (95), AID (84), TSI (9B), cardholder name (5F20)
            // and application label (50) into the host response
            appCryptogram = list.getTLVVL(EmvTag.APPLICATION_CRYPTOGRAM_9F26.toString(16).uppercase()
                .also { logTrace("Tag: $it") })
            TVR = list.getTLVVL(EmvTag.TVR_95.toString(16)
                .also { logTrace("Tag: $it") })
            AID = list.getTLVVL(EmvTag.DEDICATED_FILE_NAME_84.toString(16)
                .also { logTrace("Tag: $it") })
            // TSI, cardholder name and application label are read from the kernel's card data, not
            // from the TC data.
            val tsiBytes = "9B".uppercase().let { emv.getCardData(it) }
            TSI = tsiBytes.hexString.uppercase()
            val cardHolderBytes = "5F20".uppercase().let { emv.getCardData(it) }
                ?: "5F20".uppercase().let { emv.getCardData(it) }
                ?: byteArrayOf()
            // A missing name or label leaves an empty string. The name is trimmed of the padding
            // around it; the label is kept as read.
            cardHolder = String(cardHolderBytes).trim()
            val cardLabelBytes = "50".uppercase().let { emv.getCardData(it) }
                ?: "50".uppercase().let { emv.getCardData(it) }
                ?: byteArrayOf()
            cardLabel = String(cardLabelBytes)
        }
    }

    /**
     * Final kernel outcome for the transaction. An ERROR string from the kernel takes priority
     * over the text mapped from the result code.
     */
    override fun onTransactionResult(result: Int, data: Bundle?) {
        logTrace("onTransactionResult")
        logTrace("Result: $result")
        val message = data?.getString("ERROR") ?: getTransactionResultString(result)
        logTrace("Message: $message")
        val tcString = data?.getString("TC_DATA")
        logTrace("TCString: $tcString")
        logTrace("ReversalDataString: ${data?.getString("REVERSAL_DATA")}")
        // Results 0, CTLS_TC and 304 count as approval.
        if (result in listOf(0, CTLS_TC, 304)) {
            beeper.okBeep()
            // No host response exists, for example after approval without an online step, so a
            // local "00" response is built from the request data and the current time. The STAN
            // pads the millisecond time to at least 12 digits, so 123456 gives "000000123456".
            if (hostResponse == null) {
                with(IsoTimeManager()) {
                    hostResponse =
                        TransactionResponse(
                            transactionType = processor.requestData.transactionType,
                            maskedPan = cardData.pan.maskPan(),
                            amount = processor.requestData.amount,
                            transmissionDateTime = longDate,
                            localTime_12 = time,
                            STAN = String.format("%012d", now.time),
                            RRN = time,
                            localDate_13 = shortDate,
                            otherAmount = processor.requestData.otherAmount,
                            acquiringInstitutionIdCode = cardData.acquiringInstitutionIdCode,
                            responseCode = "00",
                            accountType = processor.requestData.accountType,
                            transactionTimeInMillis = now.time,
                        )
                }
            } else {
                // An existing host response is marked "00" because the kernel approved the
                // transaction.
                hostResponse?.responseCode = "00"
            }
            if (tcString != null) {
                updateCardInfo(tcString)
            }
            hostResponse?.also {
                println(it)
                processor.setResponse(it)
            }
        } else {
            beeper.errorBeep()
            // These kernel result codes start a fallback on a new thread; any other failure is
            // reported as an error carrying the message.
            if (result in listOf(8, 12, 14, 25, 205)) {
                thread {
                    processor.fallbackTransaction()
                }
            } else {
                processor.setError(RuntimeException(message))
            }
        }
    }
}
