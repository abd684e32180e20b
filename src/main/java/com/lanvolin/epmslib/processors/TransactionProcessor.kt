package com.lanvolin.epmslib.processors

import android.content.Context
import com.lanvolin.epmslib.comms.PostRequestManager
import com.lanvolin.epmslib.entities.CardData
import com.lanvolin.epmslib.entities.HostConfig
import com.lanvolin.epmslib.entities.TransactionRequestData
import com.lanvolin.epmslib.entities.TransactionResponse
import com.lanvolin.epmslib.entities.TransactionType
import com.lanvolin.epmslib.entities.getClearSessionKey
import com.lanvolin.epmslib.extensions.generateHash256Value
import com.lanvolin.epmslib.extensions.padLeft
import com.lanvolin.epmslib.extensions.toTransactionResponse
import com.lanvolin.epmslib.titp.TitpTransactionProcessor
import com.lanvolin.epmslib.utils.IsoAccountType
import com.lanvolin.epmslib.utils.IsoAdapter
import com.lanvolin.epmslib.utils.IsoTimeManager
import com.lanvolin.epmslib.utils.MessageReasonCode
import com.solab.iso8583.IsoMessage
import com.solab.iso8583.IsoType
import com.solab.iso8583.IsoValue
import com.solab.iso8583.impl.SimpleTraceGenerator
import io.reactivex.Single
import io.reactivex.schedulers.Schedulers

/**
 * Card transactions with the payments host (ISO 8583 over TCP, IsoAdapter's format). Every request
 * ends with field 128, the SHA-256 hash of the message keyed with the clear session key; the last
 * request is kept for rollback.
 */
class TransactionProcessor(private val hostConfig: HostConfig) {

    private val requestHandler = PostRequestManager(hostConfig.connectionData)
    private lateinit var requestIsoMessage: IsoMessage

    /**
     * Sends the transaction and gives the host's answer; a failed send or an unreadable answer is
     * an error of the Single. The amount sent in field 4 includes the other amount (cash back); the
     * response gives them apart.
     */
    fun processTransaction(context: Context, transactionRequestData: TransactionRequestData, cardData: CardData): Single<TransactionResponse> =
        Single.fromCallable {
            val isoTimeManager = IsoTimeManager()
            val configData = hostConfig.configData
            val type = transactionRequestData.transactionType
            val stan = nextStan()
            val isoMessage = IsoMessage()
            isoMessage.type = type.mti
            isoMessage.setField(2, IsoValue(IsoType.LLVAR, cardData.pan))
            isoMessage.setField(3, IsoValue(IsoType.ALPHA, type.code + transactionRequestData.accountType.code + IsoAccountType.DEFAULT_UNSPECIFIED.code, 6))
            isoMessage.setField(4, IsoValue(IsoType.ALPHA, (transactionRequestData.amount + transactionRequestData.otherAmount).toString().padLeft(12, '0'), 12))
            isoMessage.setField(7, IsoValue(IsoType.ALPHA, isoTimeManager.longDate, 10))
            isoMessage.setField(11, IsoValue(IsoType.ALPHA, stan, 6))
            isoMessage.setField(12, IsoValue(IsoType.ALPHA, isoTimeManager.time, 6))
            isoMessage.setField(13, IsoValue(IsoType.ALPHA, isoTimeManager.shortDate, 4))
            if (cardData.expiryDate.isNotBlank()) isoMessage.setField(14, IsoValue(IsoType.ALPHA, cardData.expiryDate, 4))
            isoMessage.setField(18, IsoValue(IsoType.ALPHA, configData.merchantCategoryCode, 4))
            isoMessage.setField(22, IsoValue(IsoType.ALPHA, cardData.posEntryMode.padLeft(3, '0'), 3))
            if (cardData.panSequenceNumber.length == 3) isoMessage.setField(23, IsoValue(IsoType.ALPHA, cardData.panSequenceNumber, 3))
            isoMessage.setField(25, IsoValue(IsoType.ALPHA, cardData.posConditionCode.padLeft(2, '0'), 2))
            isoMessage.setField(32, IsoValue(IsoType.LLVAR, cardData.acquiringInstitutionIdCode))
            if (cardData.track2Data.isNotBlank()) isoMessage.setField(35, IsoValue(IsoType.LLVAR, cardData.track2Data.uppercase()))
            // Retrieval reference: the local time and the trace number
            isoMessage.setField(37, IsoValue(IsoType.ALPHA, isoTimeManager.time + stan, 12))
            if (cardData.serviceCode.isNotBlank()) isoMessage.setField(40, IsoValue(IsoType.ALPHA, cardData.serviceCode, 3))
            isoMessage.setField(41, IsoValue(IsoType.ALPHA, hostConfig.terminalId, 8))
            isoMessage.setField(42, IsoValue(IsoType.ALPHA, configData.cardAcceptorIdCode, 15))
            isoMessage.setField(49, IsoValue(IsoType.ALPHA, configData.currencyCode, 3))
            cardData.pinBlock?.let { isoMessage.setField(52, IsoValue(IsoType.ALPHA, it.uppercase(), 16)) }
            if (cardData.nibssIccSubset.isNotBlank()) isoMessage.setField(55, IsoValue(IsoType.LLLVAR, cardData.nibssIccSubset))
            transactionRequestData.echoData?.let { isoMessage.setField(59, IsoValue(IsoType.LLLVAR, it)) }
            val original = transactionRequestData.originalDataElements
            when (type) {
                TransactionType.PURCHASE_WITH_CASH_BACK -> isoMessage.setField(54, IsoValue(IsoType.LLLVAR,
                    String.format("%s05%sD%012d", transactionRequestData.accountType.code, configData.currencyCode, transactionRequestData.otherAmount)))
                // A reversal quotes the original's trace and reference numbers
                TransactionType.REVERSAL -> {
                    isoMessage.setField(11, IsoValue(IsoType.ALPHA, original!!.originalSTAN, 6))
                    isoMessage.setField(37, IsoValue(IsoType.ALPHA, original.originalRRN, 12))
                    original.originalAuthorizationCode?.let { isoMessage.setField(38, IsoValue(IsoType.ALPHA, it, 6)) }
                    isoMessage.removeFields(55)
                    isoMessage.setField(56, IsoValue(IsoType.LLLVAR, MessageReasonCode.UnSpecified.code))
                }
                TransactionType.REFUND, TransactionType.PRE_AUTHORIZATION_COMPLETION -> original?.originalAuthorizationCode?.let {
                    isoMessage.setField(38, IsoValue(IsoType.ALPHA, it, 6))
                }
                else -> {}
            }
            // 64 spaces: field 128 is in the bitmap, then trimmed off and replaced by the hash
            isoMessage.setField(128, IsoValue(IsoType.ALPHA, "", 64))
            requestIsoMessage = isoMessage
            IsoAdapter.logIsoMessage(isoMessage)
            val text = String(isoMessage.writeData()).trim { it <= ' ' }
            val stream = IsoAdapter.prepareByteStream((text + text.generateHash256Value(hostConfig.keyHolder.getClearSessionKey())).toByteArray())
            val response = requestHandler.send(context, stream, hostConfig.terminalId)
            IsoAdapter.processISOBitStreamWithJ8583(context, response).toTransactionResponse().apply {
                otherAmount = transactionRequestData.otherAmount
                amount -= otherAmount
                transactionTimeInMillis = isoTimeManager.now.time
            }
        }.subscribeOn(Schedulers.io())

    /**
     * Reverses the last request (a timeout reversal, 0x400, with its trace and reference numbers);
     * the host's "00" comes back as "06", a failure as "20".
     */
    fun rollback(context: Context): Single<TransactionResponse> =
        TitpTransactionProcessor(hostConfig).rollback(context, requestIsoMessage)

    companion object {
        // j8583 takes 1..999999 as the first trace number
        private val traceGenerator = SimpleTraceGenerator((System.currentTimeMillis() % 999999).toInt() + 1)

        /** The next system trace audit number (field 11), six digits, shared by every request of the terminal. */
        internal fun nextStan() = "%06d".format(traceGenerator.nextTrace())
    }
}
