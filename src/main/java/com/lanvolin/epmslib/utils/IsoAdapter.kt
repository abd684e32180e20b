package com.lanvolin.epmslib.utils

import android.content.Context
import com.solab.iso8583.IsoMessage
import com.solab.iso8583.IsoType
import com.solab.iso8583.MessageFactory
import com.solab.iso8583.parse.FieldParseInfo

/**
 * ISO 8583 messages on the host link: ASCII text (MTI, hex bitmap, fields) behind a two-byte
 * big-endian length header.
 */
object IsoAdapter {
    // Fixed-length fields and their lengths; every field is read as text, so values stay strings
    private val fixedFields = mapOf(
        3 to 6, 4 to 12, 7 to 10, 11 to 6, 12 to 6, 13 to 4, 14 to 4, 15 to 4, 18 to 4, 22 to 3, 23 to 3,
        25 to 2, 26 to 2, 28 to 9, 37 to 12, 38 to 6, 39 to 2, 40 to 3, 41 to 8, 42 to 15, 43 to 40, 49 to 3,
        52 to 16, 53 to 96, 64 to 16, 90 to 42, 95 to 42, 128 to 64
    )
    private val llvarFields = listOf(2, 32, 33, 35)
    private val lllvarFields = listOf(48, 54, 55, 56, 59, 60, 62, 63, 123)
    private val cardFields = listOf(2, 35, 52)

    private val messageFactory = MessageFactory<IsoMessage>().apply {
        val guide = fixedFields.mapValues { FieldParseInfo.getInstance(IsoType.ALPHA, it.value, "UTF-8", false) } +
                llvarFields.associateWith { FieldParseInfo.getInstance(IsoType.LLVAR, 0, "UTF-8", false) } +
                lllvarFields.associateWith { FieldParseInfo.getInstance(IsoType.LLLVAR, 0, "UTF-8", false) }
        listOf(0x100, 0x110, 0x200, 0x210, 0x220, 0x230, 0x400, 0x410, 0x420, 0x421, 0x430, 0x800, 0x810)
            .forEach { setParseMap(it, guide) }
    }

    /**
     * Prints the message type and fields; card number, track 2 and PIN block are masked.
     */
    fun logIsoMessage(message: IsoMessage) {
        println("MTI: %04x".format(message.type))
        (2..128).filter(message::hasField).forEach {
            println("$it: ${if (it in cardFields) "****" else message.getField<Any>(it)}")
        }
    }

    /**
     * Puts the two-byte length header in front of the message.
     */
    fun prepareByteStream(data: ByteArray): ByteArray = byteArrayOf((data.size shr 8).toByte(), data.size.toByte()) + data

    /**
     * Parses a stream as prepareByteStream writes it: the length header, then the message.
     */
    fun processISOBitStreamWithJ8583(context: Context, stream: ByteArray): IsoMessage =
        messageFactory.parseMessage(stream.copyOfRange(2, stream.size), 0)
}
