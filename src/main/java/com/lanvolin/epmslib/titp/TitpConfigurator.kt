/*
 * Sends network-management (0x800) requests to the host and turns the key-inquiry reply into a
 * KeyHolder. keyExchange runs doNetworkMgtRequest asynchronously, reads the raw field 48 and
 * splits it into MAC and PIN keys. doNetworkMgtRequest builds the message from the TITP factory,
 * posts it as hex through postBridgeService and parses the hex reply with the same factory.
 */
package com.lanvolin.epmslib.titp

import android.content.Context
import com.lanvolin.epmslib.entities.KeyHolder
import com.lanvolin.epmslib.entities.TransactionType
import com.lanvolin.epmslib.extensions.hexByteArray
import com.lanvolin.epmslib.extensions.hexString
import com.lanvolin.epmslib.utils.IsoAccountType
import com.solab.iso8583.IsoType
import com.solab.iso8583.IsoValue
import kotlinx.coroutines.DelicateCoroutinesApi
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.async
import kotlinx.coroutines.runBlocking

object TitpConfigurator {

    /**
     * To be run on a background thread
     * */
    fun doNetworkMgtRequest(context: Context, type: TransactionType, terminalID: String, merchantId: String, requiredFieldIndex: Int): Any = runBlocking {
        val factory = getTitpMessageFactory(context, false)

        val networkMgtRequest = factory.newMessage(0x800)
        // Clears the binary header so the message goes out without one.
        networkMgtRequest.setBinaryIsoHeader(null)

        val processCode = type.code

        val accountFrom = IsoAccountType.DEFAULT_UNSPECIFIED.code
        val accountTo = IsoAccountType.DEFAULT_UNSPECIFIED.code

        networkMgtRequest.type = 0x800
        // Field 3 is the type code followed by the from and to account codes, sized to six
        // characters.
        networkMgtRequest.setField(3, IsoValue(IsoType.ALPHA, "$processCode$accountFrom$accountTo", 6))

        networkMgtRequest.setField(41, IsoValue(IsoType.ALPHA, terminalID, 8))
        networkMgtRequest.setField(42, IsoValue(IsoType.ALPHA, merchantId, 15))

        val messageStream = prepareEncTitpMessageStream(networkMgtRequest, terminalID)
        println("Message: ${String(messageStream)}")

        val responseFromServer = postBridgeService.post(
            PostBridgeRequest(
                deviceUniqueId = terminalID,
                encryptedPostData = messageStream.hexString,
                isPos = false,
                isKeyExchange = false
            )
        )

        if (responseFromServer.statusCode != 0) {
            throw RuntimeException(responseFromServer.response)
        }

        if (responseFromServer.response.isBlank()) {
            throw RuntimeException("Empty response received")
        }

        // Parse the response
        val response = factory.parseMessage(responseFromServer.response.hexByteArray(), 5)
        // The reply is parsed with a five-byte ISO header before the type, and the chosen field's
        // raw value is returned untyped for the caller to cast.
        return@runBlocking response.getField<Any>(requiredFieldIndex).value
    }

    @OptIn(DelicateCoroutinesApi::class)
    fun keyExchange(context: Context, terminalID: String, merchantId: String): Deferred<KeyHolder> {
        // GlobalScope.async runs on the default dispatcher, so the blocking request stays off the
        // caller's thread until the Deferred is awaited.
        return GlobalScope.async {
            val keyField = doNetworkMgtRequest(
                context = context,
                type = TransactionType.TRANZAXIS_WORKING_KEY_INQUIRY,
                terminalID = terminalID,
                merchantId = merchantId,
                requiredFieldIndex = 48
            ) as ByteArray

            // Skips the first two bytes (the length of the keys); the MAC key is the first 16 bytes
            // and the PIN key the rest.
            val keys = keyField.copyOfRange(2, keyField.size)

            // For example, a 34-byte field 48 leaves 32 key bytes: bytes 0–15 become the MAC key
            // and 16–31 the PIN key. A field shorter than 18 bytes makes copyOfRange throw.
            val macKey = keys.copyOfRange(0, 16)

            val pinKey = keys.copyOfRange(16, keys.size)

            // The session key is the one TitpTransactionProcessor computes field 64 with: the MAC key
            return@async KeyHolder(
                sessionKey = macKey.hexString,
                macKey = macKey.hexString,
                pinKey = pinKey.hexString
            )
        }
    }
}
