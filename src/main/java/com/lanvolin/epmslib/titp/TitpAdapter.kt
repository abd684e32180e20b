package com.lanvolin.epmslib.titp

import android.content.Context
import com.lanvolin.epmslib.extensions.hexByteArray
import com.lanvolin.epmslib.utils.TripleDesCbc
import com.solab.iso8583.IsoMessage
import com.solab.iso8583.IsoType
import com.solab.iso8583.MessageFactory
import com.solab.iso8583.parse.FieldParseInfo
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory
import retrofit2.http.Body
import retrofit2.http.POST

/*
 * TITP: the terminal's ISO 8583 messages through the PostBridge gateway (HTTP, JSON). A message
 * travels as a stream, hex in PostBridgeRequest.encryptedPostData: a five-byte header ('E' for an
 * encrypted message or 'P' for a plain one, then the length of what follows in four digits) and
 * the message, text with a hex bitmap; encrypted with triple DES (CBC, zero IV, PKCS#5 padding)
 * under the terminal's master key. The gateway answers with a plain stream of the same form.
 */

/**
 * A factory for the terminal's requests ([request]) or for reading the gateway's answers, whose
 * fields are text but for field 48 (binary, as hex).
 */
fun getTitpMessageFactory(context: Context, request: Boolean): MessageFactory<IsoMessage> = MessageFactory<IsoMessage>().apply {
    if (request) return@apply
    val fixedFields = mapOf(3 to 6, 4 to 12, 7 to 10, 11 to 6, 12 to 6, 13 to 4, 14 to 4, 18 to 4, 22 to 3, 23 to 3,
        25 to 2, 37 to 12, 38 to 6, 39 to 2, 40 to 3, 41 to 8, 42 to 15, 49 to 3)
    val guide = fixedFields.mapValues { FieldParseInfo.getInstance(IsoType.ALPHA, it.value, "UTF-8", false) } +
            listOf(2, 32, 33).associateWith { FieldParseInfo.getInstance(IsoType.LLVAR, 0, "UTF-8", false) } +
            listOf(54, 55, 56, 59).associateWith { FieldParseInfo.getInstance(IsoType.LLLVAR, 0, "UTF-8", false) } +
            (48 to FieldParseInfo.getInstance(IsoType.LLLBIN, 0, "UTF-8", false))
    listOf(0x110, 0x210, 0x230, 0x410, 0x430, 0x810).forEach { setParseMap(it, guide) }
}

/**
 * The stream of [message] for the gateway, encrypted under [masterKey] when [encrypt] is set.
 */
fun prepareEncTitpMessageStream(message: IsoMessage, terminalId: String, encrypt: Boolean = false, masterKey: String = ""): ByteArray {
    val data = message.writeData()
    val body = if (encrypt) TripleDesCbc.encrypt(data, masterKey.hexByteArray()) else data
    println("TITP stream of terminal $terminalId: ${body.size} bytes, ${if (encrypt) "encrypted" else "plain"}")
    return (if (encrypt) "E" else "P").toByteArray() + "%04d".format(body.size).toByteArray() + body
}

object TitpAdapter {
    /** Computes field 64: the last block of the message encrypted with triple DES CBC (TripleDesCbc) under the key. */
    var macGenerator: MacGenerator? = MacGenerator { data, key -> TripleDesCbc.encrypt(data, key).let { it.copyOfRange(it.size - 8, it.size) } }
}

fun interface MacGenerator {
    fun generate(data: ByteArray, key: ByteArray): ByteArray
}

data class PostBridgeRequest(val deviceUniqueId: String, val encryptedPostData: String, val isPos: Boolean, val isKeyExchange: Boolean)

/** statusCode 0: [response] is the gateway's answer stream, hex; else it says what failed. */
data class PostBridgeResponse(val statusCode: Int, val response: String)

interface PostBridgeService {
    @POST("postbridge")
    suspend fun post(@Body request: PostBridgeRequest): PostBridgeResponse

    companion object {
        fun create(baseUrl: String): PostBridgeService = Retrofit.Builder().baseUrl(baseUrl)
            .addConverterFactory(GsonConverterFactory.create()).build().create(PostBridgeService::class.java)
    }
}

/** The PostBridge gateway: set it (PostBridgeService.create with the gateway's address) before TITP is used. */
lateinit var postBridgeService: PostBridgeService
