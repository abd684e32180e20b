/*
 * Builds ISO 8583 financial requests for a terminal, signs them with a MAC, sends them to the host
 * and turns the reply into a TransactionResponse, and can resend a request as a 0x400 reversal.
 * processTransaction first calls setBaseFields for the fields every type shares, then adds
 * type-specific fields. It serializes the message once to compute the MAC over a bitmap that
 * already includes field 64, then sends the message and parses the reply. The built request is
 * kept in shared state, so rollback's default argument reverses the last processed message and
 * needs an earlier processTransaction call. Exceptions raised while sending or parsing become a
 * response with code "20" instead of propagating.
 */
package com.lanvolin.epmslib.titp

import android.content.Context
import com.lanvolin.epmslib.comms.PostRequestManager
import com.lanvolin.epmslib.entities.CardData
import com.lanvolin.epmslib.entities.ConfigData
import com.lanvolin.epmslib.entities.HostConfig
import com.lanvolin.epmslib.entities.TransactionRequestData
import com.lanvolin.epmslib.entities.TransactionResponse
import com.lanvolin.epmslib.entities.TransactionType
import com.lanvolin.epmslib.entities.getClearSessionKey
import com.lanvolin.epmslib.extensions.hexString
import com.lanvolin.epmslib.extensions.generateHash256Value
import com.lanvolin.epmslib.extensions.hexByteArray
import com.lanvolin.epmslib.extensions.padLeft
import com.lanvolin.epmslib.extensions.toTransactionResponse
import com.lanvolin.epmslib.extensions.getTransactionType
import com.lanvolin.epmslib.utils.IsoAccountType
import com.lanvolin.epmslib.utils.IsoAdapter
import com.lanvolin.epmslib.utils.IsoTimeManager
import com.lanvolin.epmslib.utils.MessageReasonCode
import com.lanvolin.epmslib.utils.TripleDES
import com.solab.iso8583.IsoMessage
import com.solab.iso8583.IsoType
import com.solab.iso8583.IsoValue
import com.solab.iso8583.impl.SimpleTraceGenerator
import io.reactivex.Single
import io.reactivex.schedulers.Schedulers
import java.nio.charset.Charset
import kotlinx.coroutines.runBlocking

/**
 * Holds per-transaction state (request message and build time) that each processTransaction call
 * overwrites, and that rollback reads by default.
 */
class TitpTransactionProcessor(private val hostConfig: HostConfig) {

    /**
     * Set when setBaseFields builds the request and copied into the response, so it marks when the
     * request was built, not when the reply arrived.
     */
    private var transactionTimeInMillis:Long = 0
    /**
     * Assigned by processTransaction; reading it earlier, including through rollback's default
     * argument, throws UninitializedPropertyAccessException.
     */
    private lateinit var requestIsoMessage: IsoMessage
    /**
     * Used by rollback; processTransaction sends through postBridgeService instead.
     */
    private val requestHandler = PostRequestManager(hostConfig.connectionData)

    private val traceGenerator: SimpleTraceGenerator by lazy {
        // The seed is the clock in milliseconds mod 999999, plus one, so the first trace falls in
        // 1..999999 (j8583 refuses 0) and varies per instance. It is created on first use.
        SimpleTraceGenerator((System.currentTimeMillis() % 999999).toInt() + 1) }

    /**
     * Builds the request that all transaction types share: the MTI from the transaction type,
     * card, terminal and merchant fields, and an empty field 64 placeholder. Fields 23, 52, 55 and
     * 59 are added only when their source value is present.
     */
    private fun setBaseFields(context: Context
        , transactionRequestData: TransactionRequestData
        , cardData: CardData
        , configData: ConfigData
    ): IsoMessage {
        val messageFactory = getTitpMessageFactory(context,true)
        val isoMessage = messageFactory.newMessage(transactionRequestData.transactionType.mti)
        // Leaves the message without a binary ISO header, whatever the factory template set.
        isoMessage.setBinaryIsoHeader(null)

        val isoTimeManager = IsoTimeManager()
        transactionTimeInMillis = System.currentTimeMillis()


        val localTime = isoTimeManager.time
        val expiryDate = cardData.expiryDate
        val shortDate = isoTimeManager.shortDate
        // Joins the clock millis with the next trace, left-pads to at least 12 characters and
        // keeps the first 12; e.g. "1234567890123" plus trace "7" becomes "12345678901237", which
        // is cut to "123456789012". Each call advances the trace generator.
        val retrievalReferenceNumber = (System.currentTimeMillis().toString() + traceGenerator.nextTrace()).padLeft(12, '0').substring(0, 12)
        // Three codes are concatenated into field 3, which is declared with length 6.
        val processingCode = transactionRequestData.transactionType.code + transactionRequestData.accountType.code + IsoAccountType.DEFAULT_UNSPECIFIED.code

        isoMessage.type = transactionRequestData.transactionType.mti
        isoMessage.setField(2, IsoValue(IsoType.LLVAR, cardData.pan))
        isoMessage.setField(3, IsoValue(IsoType.ALPHA, processingCode, 6))
        // Field 4 carries the total, e.g. amount 5000 and otherAmount 1000 give "000000006000";
        // the response amount has otherAmount taken off again further down.
        isoMessage.setField(4, IsoValue(IsoType.ALPHA, (transactionRequestData.amount + transactionRequestData.otherAmount).toString().padLeft(12, '0'), 12))
        isoMessage.setField(12, IsoValue(IsoType.ALPHA, localTime, 6))
        isoMessage.setField(13, IsoValue(IsoType.ALPHA, shortDate, 4))
        isoMessage.setField(14, IsoValue(IsoType.ALPHA, expiryDate, 4))
        isoMessage.setField(18, IsoValue(IsoType.ALPHA, configData.merchantCategoryCode, 4))
        isoMessage.setField(22, IsoValue(IsoType.ALPHA, cardData.posEntryMode.padLeft(3, '0'), 3))

        // The PAN sequence number is sent only when it has exactly three characters; any other
        // length leaves field 23 out.
        if (cardData.panSequenceNumber.length == 3) {
            isoMessage.setField(23, IsoValue(IsoType.ALPHA, cardData.panSequenceNumber, 3))
        }

        isoMessage.setField(25, IsoValue(IsoType.ALPHA, cardData.posConditionCode.padLeft(2, '0'), 2))
        isoMessage.setField(35, IsoValue(IsoType.LLVAR, cardData.track2Data.uppercase()))
        isoMessage.setField(37, IsoValue(IsoType.ALPHA, retrievalReferenceNumber, 12))
        isoMessage.setField(40, IsoValue(IsoType.ALPHA, cardData.serviceCode, 3))
        isoMessage.setField(41, IsoValue(IsoType.ALPHA, hostConfig.terminalId, 8))
        isoMessage.setField(42, IsoValue(IsoType.ALPHA, configData.cardAcceptorIdCode, 15))
        isoMessage.setField(49, IsoValue(IsoType.ALPHA, configData.currencyCode, 3))

        // The hex PIN block becomes 8 binary bytes, and field 52 is set only when a PIN block
        // exists.
        cardData.pinBlock?.let {
            isoMessage.setField(52, IsoValue(IsoType.BINARY, it.hexByteArray(), 8))
        }

        // ICC data is sent only when the subset is not blank, which keeps an empty field 55 out of
        // the message.
        if(cardData.nibssIccSubset.isNotBlank())
            isoMessage.setField(55, IsoValue(IsoType.LLLBIN, cardData.nibssIccSubset.hexByteArray()))

        transactionRequestData.echoData?.let {
            isoMessage.setField(59, IsoValue(IsoType.LLLVAR, it))
        }

        // This empty field 64 puts the MAC field in the bitmap before writeData computes the MAC,
        // and the MAC then replaces it.
        isoMessage.setField(64, IsoValue(IsoType.BINARY, byteArrayOf(), 8))

        return isoMessage
    }

   @Throws(InterruptedException::class)
   fun processTransaction(context: Context
       , transactionRequestData: TransactionRequestData
       , cardData: CardData
   ) = runBlocking {
       // Each call rebuilds and replaces requestIsoMessage, so rollback's default always refers to
       // the latest request.
       requestIsoMessage = setBaseFields(context,transactionRequestData, cardData, hostConfig.configData)

       when (transactionRequestData.transactionType) {
           // Field 54 is account type, "05", currency, "D", then the cash-back amount in 12
           // digits; e.g. account "00", currency "566" and otherAmount 1000 give
           // "0005566D000000001000".
           TransactionType.PURCHASE_WITH_CASH_BACK -> {
               //set field 54 cash back amount
               requestIsoMessage.setField(54, IsoValue(IsoType.LLLVAR,
                   String.format("%s05%sD%012d",
                       transactionRequestData.accountType.code,
                       hostConfig.configData.currencyCode,
                       transactionRequestData.otherAmount)
               ))
           }
           TransactionType.REVERSAL -> {
               // A reversal requires originalDataElements; if it is null, the !! throws before
               // anything is sent. The original STAN and RRN replace the new ones.
               requestIsoMessage.setField(11, IsoValue(IsoType.ALPHA, transactionRequestData.originalDataElements!!.originalSTAN, 6))
               requestIsoMessage.setField(37, IsoValue(IsoType.ALPHA, transactionRequestData.originalDataElements!!.originalRRN, 12))

               transactionRequestData.originalDataElements.originalAuthorizationCode?.let {
                   requestIsoMessage.setField(38, IsoValue(IsoType.ALPHA, it, 6))
               }

               // Chip data is dropped from a reversal, and field 56 carries the reason code
               // instead.
               requestIsoMessage.removeFields(55)
               requestIsoMessage.setField(56, IsoValue(IsoType.LLLVAR, MessageReasonCode.UnSpecified.code))

           }
           TransactionType.REFUND -> {
               transactionRequestData.originalDataElements?.originalAuthorizationCode?.let {
                   requestIsoMessage.setField(38, IsoValue(IsoType.ALPHA, it, 6))
               }
           }
           TransactionType.PRE_AUTHORIZATION_COMPLETION -> {
               transactionRequestData.originalDataElements?.originalAuthorizationCode?.let {
                   requestIsoMessage.setField(38, IsoValue(IsoType.ALPHA, it, 6))
               }
           }
           else -> {
           }
       }

           // This serialization includes the empty field 64 in the bitmap, so the MAC covers the
           // same bitmap that is sent once the MAC fills that field.
           val data = requestIsoMessage.writeData()
           val mac = TitpAdapter.macGenerator?.generate(data, TripleDES.String2Hex(hostConfig.keyHolder.sessionKey))

           requestIsoMessage.setField(64, IsoValue(IsoType.BINARY, mac, 8));
           IsoAdapter.logIsoMessage(requestIsoMessage)
           val message = prepareEncTitpMessageStream(requestIsoMessage, hostConfig.terminalId, true, hostConfig.keyHolder.masterKey)
           println("Message: ${String(message)}")
           val request = PostBridgeRequest(hostConfig.terminalId, message.hexString, false, false)
           var transactionResponse: TransactionResponse
           try {
               val postBridgeResponse = postBridgeService.post(request)
               val responseBytes = postBridgeResponse.response.hexByteArray()
               println("Response: " + responseBytes.hexString)
               // The second argument of parseMessage is the ISO header length, so the first 5
               // bytes of the reply are skipped before parsing.
               transactionResponse = getTitpMessageFactory(context,false).parseMessage(responseBytes, 5)
                   .toTransactionResponse()
           }catch (e: Exception){
               // A failure anywhere from posting to parsing leaves no host reply, so the response
               // is built from the request and marked "20".
               e.printStackTrace()
               transactionResponse = requestIsoMessage.toTransactionResponse()
               transactionResponse.responseCode = "20"
           }
           transactionResponse.otherAmount  = transactionRequestData.otherAmount
           // Removes the cash-back part that field 4 included, e.g. 6000 minus 1000 leaves 5000 as
           // the purchase amount.
           transactionResponse.amount -= transactionResponse.otherAmount
           transactionResponse.transactionTimeInMillis = transactionTimeInMillis
           transactionResponse
   }

   /**
    * Default arguments are evaluated at call time, but the body runs only when the Single is
    * subscribed, on the io scheduler. The passed message is changed in place.
    */
   fun rollback(context:Context, initialIsoMessage: IsoMessage = requestIsoMessage, sessionKey:String = hostConfig.keyHolder.getClearSessionKey()): Single<TransactionResponse> {
       return Single.fromCallable {
           val isoTimeManager = IsoTimeManager()

           val transactionType = initialIsoMessage.getTransactionType()
           val stan = initialIsoMessage.getField<String>(11).value

           // Cash-back and chip data are removed before the message is turned into a 0x400
           // reversal.
           initialIsoMessage.removeFields(54)
           initialIsoMessage.removeFields(55)
           initialIsoMessage.type = 0x400
           initialIsoMessage.setField(7, IsoValue(IsoType.ALPHA, isoTimeManager.longDate, 10))
           // Field 11 is set again as a 6-character ALPHA value that holds the STAN read before
           // the changes.
           initialIsoMessage.setField(11, IsoValue(IsoType.ALPHA, stan, 6))
           initialIsoMessage.setField(56, IsoValue(IsoType.LLLVAR, MessageReasonCode.Timeout.code))

           // The MAC is computed over this serialization, whose bitmap still holds field 64, and
           // then field 64 is filled.
           val data = initialIsoMessage.writeData()
           val mac = TitpAdapter.macGenerator?.generate(data, TripleDES.String2Hex(hostConfig.keyHolder.sessionKey))

           initialIsoMessage.setField(64, IsoValue(IsoType.BINARY, mac, 8));
           IsoAdapter.logIsoMessage(initialIsoMessage)

           // Control characters and spaces are trimmed from both ends of the serialized message,
           // then the uppercased value of generateHash256Value with sessionKey is appended before
           // framing.
           var text = String(initialIsoMessage.writeData()).trim { it <= ' ' }
           text += text.generateHash256Value(sessionKey).uppercase()
           val reversalMessage = IsoAdapter.prepareByteStream(text.toByteArray(Charset.forName("UTF-8")))
           var transactionResponse: TransactionResponse
           try {
               val response = requestHandler.send(context, reversalMessage, hostConfig.terminalId)
               val isoResponse = IsoAdapter.processISOBitStreamWithJ8583(context, response)
               // A host approval "00" is reported as "06", and every other code passes through
               // unchanged.
               val responseCode = isoResponse.getField<String>(39).value.let { if (it == "00") "06" else it}
               initialIsoMessage.setField(39, IsoValue(IsoType.NUMERIC, responseCode, 2))

           }catch (e: Exception){
            // Any send or parse failure marks the reversal with "20", matching
            // processTransaction's failure code.
            initialIsoMessage.setField(39, IsoValue(IsoType.NUMERIC, "20", 2))
           }
           transactionResponse = initialIsoMessage.toTransactionResponse()
           // transactionType was read before the type was changed to 0x400, so the response
           // reports the transaction type of the original request.
           transactionResponse.transactionType = transactionType
           transactionResponse
       }.subscribeOn(Schedulers.io())
   }
}
