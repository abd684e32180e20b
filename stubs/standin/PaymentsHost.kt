// Stand-in for the payments host that com.lanvolin.epmslib talks to: ISO 8583 over TCP (TransactionProcessor,
// TerminalConfigurator, PostRequestManager) and its PostBridge gateway for TITP messages over HTTP
// (TitpConfigurator, TitpTransactionProcessor). It reads each request and answers from it; its rules:
// - Keys: a master key request (processing code 9A) makes new keys for the terminal (field 41): master,
//   session and PIN key, each 16 random bytes. Field 53 gives the master key under the test platform's
//   component key, the session (9B) and PIN (9G) keys under the master key; a TITP working key request
//   (92) gives the session and PIN keys under the master key in field 48 (two bytes of length first).
// - A financial request from a terminal without keys, or whose hash (the last 64 characters: SHA-256 keyed
//   with the clear session key, over TCP) or MAC (field 64: TitpAdapter's, keyed with the session key as
//   the terminal keeps it, through the gateway) does not check, gets 63.
// - Reversals (04x0) find their original by terminal, trace number (11) and reference (37) among the
//   approved transactions not yet reversed: 00, else 25.
// - Other requests: a PIN block (field 52, ISO 9564 format 0 under the PIN key) that is not the test card's
//   PIN (stubs/testcard, 1234) gets 55; an amount (field 4) above 1000000 (10,000.00) gets 51; else 00 with
//   a random six-digit authorisation code (38). The answer echoes the request's fields but for the card's
//   track 2, PIN block, ICC data, MAC and hash.
// - Other network management requests get 40.
package standin

import com.google.gson.Gson
import com.lanvolin.epmslib.extensions.generateHash256Value
import com.lanvolin.epmslib.extensions.hexString
import com.lanvolin.epmslib.processors.TerminalConfigurator
import com.lanvolin.epmslib.titp.PostBridgeRequest
import com.lanvolin.epmslib.titp.PostBridgeResponse
import com.lanvolin.epmslib.titp.TitpAdapter
import com.lanvolin.epmslib.utils.TripleDES
import com.lanvolin.epmslib.utils.TripleDesCbc
import com.solab.iso8583.IsoMessage
import com.solab.iso8583.IsoType
import com.solab.iso8583.IsoValue
import com.solab.iso8583.MessageFactory
import com.solab.iso8583.parse.FieldParseInfo
import com.sun.net.httpserver.HttpExchange
import java.io.DataInputStream
import java.net.Socket
import java.security.SecureRandom
import java.util.concurrent.ConcurrentHashMap
import testcard.TestCard
import testcard.hex
import testcard.pinBlock

class PaymentsHost {
    /** A terminal's keys, clear, hex. */
    private class Keys(val master: String = newKey(), val session: String = newKey(), val pin: String = newKey())
    private data class Original(val terminalId: String, val stan: String, val rrn: String)

    private val keys = ConcurrentHashMap<String, Keys>()
    private val approved = ConcurrentHashMap.newKeySet<Original>()
    private val card = TestCard()
    private val factory = MessageFactory<IsoMessage>().apply {
        val fixed = mapOf(3 to 6, 4 to 12, 7 to 10, 11 to 6, 12 to 6, 13 to 4, 14 to 4, 18 to 4, 22 to 3, 23 to 3, 25 to 2,
            37 to 12, 38 to 6, 39 to 2, 40 to 3, 41 to 8, 42 to 15, 49 to 3, 52 to 16, 64 to 16, 128 to 64)
        val guide = fixed.mapValues { FieldParseInfo.getInstance(IsoType.ALPHA, it.value, "UTF-8", false) } +
                listOf(2, 32, 35).associateWith { FieldParseInfo.getInstance(IsoType.LLVAR, 0, "UTF-8", false) } +
                listOf(54, 55, 56, 59).associateWith { FieldParseInfo.getInstance(IsoType.LLLVAR, 0, "UTF-8", false) }
        listOf(0x100, 0x200, 0x220, 0x400, 0x420, 0x800).forEach { setParseMap(it, guide) }
    }

    /** One TCP exchange: a message behind its two-byte length, the answer the same way. */
    fun serve(socket: Socket) = socket.use {
        val input = DataInputStream(it.getInputStream())
        val text = String(ByteArray(input.readUnsignedShort()).also(input::readFully))
        val answer = answer(text) { keys -> text.takeLast(64) == text.dropLast(64).generateHash256Value(keys.session) }.writeData()
        it.getOutputStream().write(byteArrayOf((answer.size shr 8).toByte(), answer.size.toByte()) + answer)
    }

    /** The gateway: a PostBridgeRequest in, a PostBridgeResponse out (JSON). */
    fun postBridge(exchange: HttpExchange) = exchange.use {
        val gson = Gson()
        val response = runCatching {
            val request = gson.fromJson(it.requestBody.reader(), PostBridgeRequest::class.java)
            val stream = TripleDES.String2Hex(request.encryptedPostData)
            val body = stream.copyOfRange(5, stream.size)
            val text = String(if (stream[0] == 'E'.code.toByte())
                TripleDesCbc.decrypt(body, TripleDES.String2Hex(keys.getValue(request.deviceUniqueId).master)) else body)
            val answer = answer(text) { keys ->
                val mac = TitpAdapter.macGenerator!!.generate((text.dropLast(16) + "0".repeat(16)).toByteArray(),
                    TripleDES.String2Hex(TripleDES.encrypt(keys.session, keys.master)))
                text.takeLast(16) == mac.hexString
            }.writeData()
            PostBridgeResponse(0, ("P" + "%04d".format(answer.size)).toByteArray().hexString + answer.hexString)
        }.getOrElse { error -> PostBridgeResponse(1, error.toString()) }
        val bytes = gson.toJson(response).toByteArray()
        it.responseHeaders.add("Content-Type", "application/json")
        it.sendResponseHeaders(200, bytes.size.toLong())
        it.responseBody.write(bytes)
    }

    private fun answer(text: String, authentic: (Keys) -> Boolean): IsoMessage {
        val request = factory.parseMessage(text.toByteArray(), 0)
        val response = factory.createResponse(request)
        response.removeFields(35, 52, 55, 64, 128)
        val terminalId = request.text(41)
        val code = request.text(3).take(2)
        val terminal = keys[terminalId]
        val responseCode = when {
            request.type == 0x800 -> when (code) {
                "9A" -> Keys().also { keys[terminalId] = it }.let { key(response, it.master, TerminalConfigurator.TEST_COMPONENT_KEY) }
                "9B" -> keys.getOrPut(terminalId, ::Keys).let { key(response, it.session, it.master) }
                "9G" -> keys.getOrPut(terminalId, ::Keys).let { key(response, it.pin, it.master) }
                "92" -> keys.getOrPut(terminalId, ::Keys).let {
                    val working = TripleDES.String2Hex(TripleDES.encrypt(it.session, it.master) + TripleDES.encrypt(it.pin, it.master))
                    response.setField(48, IsoValue(IsoType.LLLBIN, byteArrayOf(0, working.size.toByte()) + working))
                    "00"
                }
                else -> "40"
            }
            terminal == null || !authentic(terminal) -> "63"
            request.type shr 8 == 4 -> if (approved.remove(Original(terminalId, request.text(11), request.text(37)))) "00" else "25"
            request.hasField(52) && TripleDES.decrypt(request.text(52), terminal.pin).uppercase() != hex(pinBlock(card.pin, request.text(2))) -> "55"
            request.text(4).toLong() > 1000000 -> "51"
            else -> {
                response.setField(38, IsoValue(IsoType.ALPHA, "%06d".format(SecureRandom().nextInt(1000000)), 6))
                approved.add(Original(terminalId, request.text(11), request.text(37)))
                "00"
            }
        }
        return response.setField(39, IsoValue(IsoType.ALPHA, responseCode, 2))
    }

    /** Field 53: [key] encrypted under [under]. */
    private fun key(response: IsoMessage, key: String, under: String): String {
        response.setField(53, IsoValue(IsoType.ALPHA, TripleDES.encrypt(key, under).uppercase().padEnd(96, '0'), 96))
        return "00"
    }

    private fun IsoMessage.text(field: Int) = getField<Any>(field)?.value?.toString() ?: ""
}

private fun newKey() = hex(ByteArray(16).also(SecureRandom()::nextBytes))
