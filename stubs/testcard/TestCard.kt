// Stand-in for a payment card and the EMV kernel steps of the simulated card readers in stubs/ that read it.
package testcard

import java.security.MessageDigest
import java.security.SecureRandom
import java.text.SimpleDateFormat
import java.time.YearMonth
import java.time.format.DateTimeFormatter
import java.util.Date
import javax.crypto.Cipher
import javax.crypto.spec.IvParameterSpec
import javax.crypto.spec.SecretKeySpec

/** How the cardholder presents the card to a reader. */
enum class Entry { INSERT, TAP, SWIPE }

/**
 * A chip card with a contactless interface and a magnetic stripe. Its data is fixed; its application
 * transaction counter and cryptograms follow the transactions it takes part in.
 */
class TestCard(
    val pan: String = "4761739001010010",
    /** YYMM */
    val expiry: String = "3012",
    /** 2xx: a chip card */
    val serviceCode: String = "201",
    val name: String = "CARDHOLDER/TEST",
    val psn: String = "01",
    val pin: String = "1234",
    /** The card's applications: AID to label. */
    val apps: Map<String, String> = mapOf("A0000000031010" to "VISA CREDIT"),
    /** Whether the card's cardholder verification asks for an online PIN. */
    val onlinePin: Boolean = true,
    val pinTries: Int = 3,
    private val discretionary: String = "10000123",
    /** The card's master key for application cryptograms. */
    private val acKey: String = "9E15204313F7318ACB79B90BD986AD29",
) {
    private var atc = 0

    /** Track 2 with the D separator. */
    val track2 get() = "${pan}D$expiry$serviceCode$discretionary"
    val track1 get() = "B$pan^$name^$expiry$serviceCode$discretionary"

    /** The records the card gives a reader once [aid] is selected. */
    fun records(aid: String): Map<String, String> = mapOf(
        "4F" to aid, "84" to aid, "50" to hex(apps.getValue(aid).toByteArray()),
        "5A" to padF(pan), "57" to padF(track2), "5F34" to psn, "5F20" to hex(name.toByteArray()),
        "5F24" to YearMonth.of(2000 + expiry.take(2).toInt(), expiry.takeLast(2).toInt()).atEndOfMonth().format(DateTimeFormatter.ofPattern("yyMMdd")),
        // Application interchange profile: cardholder verification and terminal risk management
        "82" to "1800",
    )

    /**
     * GENERATE AC: the card answers the cryptogram [type] asked for (0x80 ARQC, 0x40 TC, 0x00 AAC) over
     * the terminal's [data] and adds its answer to it. An ARQC opens a transaction: the counter moves on.
     */
    fun generateAc(type: Int, data: MutableMap<String, String>) {
        if (type == 0x80) atc++
        val atcHex = "%04X".format(atc)
        // Card verification results: the cryptogram given now and in the first GENERATE AC
        val cvr = "03%02X0000".format(type or 0x20)
        val key = bytes(acKey)
        val sessionKey = tdes(key, bytes(atcHex + "F0" + "0000000000")) + tdes(key, bytes(atcHex + "0F" + "0000000000"))
        data["9F36"] = atcHex
        data["9F27"] = "%02X".format(type)
        data["9F10"] = "06010A$cvr"
        val input = listOf("9F02", "9F03", "9F1A", "95", "5F2A", "9A", "9C", "9F37", "82", "9F36").joinToString("") { data[it] ?: "" } + cvr
        data["9F26"] = hex(retailMac(sessionKey, bytes(input)))
    }
}

/**
 * One EMV transaction of a card at a terminal: what a reader's kernel holds for it, tag to hex value.
 * [config] is the terminal's entry for the selected application ([matches]).
 */
class EmvTransaction(
    val card: TestCard, aid: String, private val config: Map<String, String>,
    val amount: Long, otherAmount: Long, currency: String, type: String, time: Date, ifdSerial: String,
) {
    val data = card.records(aid).toMutableMap().apply {
        val clock = SimpleDateFormat("yyMMddHHmmss").format(time)
        putAll(mapOf(
            "9F02" to "%012d".format(amount), "9F03" to "%012d".format(otherAmount), "5F2A" to currency.padStart(4, '0'),
            "9A" to clock.take(6), "9F21" to clock.drop(6), "9C" to type, "9F37" to hex(ByteArray(4).also { SecureRandom().nextBytes(it) }),
            "9F1E" to hex(ifdSerial.takeLast(8).padStart(8, '0').toByteArray()), "95" to "0000000000", "9B" to "0000", "9F34" to "3F0000",
        ))
        listOf("9F09", "9F1A", "9F33", "9F35").forEach { tag -> config[tag]?.let { put(tag, it) } }
    }

    /** Whether the card asks for a PIN; contactless only above the terminal's contactless CVM limit. */
    fun needsPin(contactless: Boolean) = card.onlinePin && (!contactless || amount > (config["DF21"]?.toLongOrNull() ?: 0))

    fun pinEntered() {
        setBit("95", 2, 0x04)
        setBit("9B", 0, 0x40)
        data["9F34"] = "420300"
    }

    /** Terminal risk management, then the first GENERATE AC, asking for an ARQC: the card goes online. */
    fun firstAc(forceOnline: Boolean) {
        setBit("95", 0, 0x80) // no offline data authentication
        if (amount > (config["9F1B"]?.toLong(16) ?: 0)) setBit("95", 3, 0x80)
        if (forceOnline) setBit("95", 3, 0x08)
        setBit("9B", 0, 0x28)
        card.generateAc(0x80, data)
    }

    /**
     * The second GENERATE AC with the issuer's answer [responseCode] (null: no answer): a TC when
     * approved ("00"), else an AAC. Returns whether the card approved.
     */
    fun secondAc(responseCode: String?): Boolean {
        data["8A"] = hex((responseCode ?: "Z3").toByteArray())
        val approved = responseCode == "00"
        card.generateAc(if (approved) 0x40 else 0x00, data)
        return approved
    }

    /** The [tags] held, BER-TLV encoded. */
    fun tlv(tags: Iterable<String> = data.keys) = tags.mapNotNull { tag -> data[tag]?.let { tlv(tag, it) } }.joinToString("")

    private fun setBit(tag: String, index: Int, mask: Int) {
        data[tag] = hex(bytes(data.getValue(tag)).also { it[index] = (it[index].toInt() or mask).toByte() })
    }
}

/** Whether the terminal's application entry [config] selects [aid]: exactly, or by prefix unless DF01 is 01. */
fun matches(config: Map<String, String>, aid: String) =
    config["9F06"]?.let { aid == it || (config["DF01"] != "01" && aid.startsWith(it)) } == true

/** Whether a CA public key entry's check value (DF03) is the SHA-1 of RID, index, modulus and exponent. */
fun keyChecks(key: Map<String, String>) =
    hex(MessageDigest.getInstance("SHA-1").digest(bytes(listOf("9F06", "9F22", "DF02", "DF04").joinToString("") { key[it] ?: "" }))) == key["DF03"]?.uppercase()

/** ISO 9564 format 0 PIN block. */
fun pinBlock(pin: String, pan: String): ByteArray =
    xor(bytes(("0" + pin.length + pin).padEnd(16, 'F')), bytes("0000" + pan.dropLast(1).takeLast(12)))

fun tlv(tag: String, value: String): String {
    val length = value.length / 2
    return tag + (if (length < 0x80) "%02X" else if (length < 0x100) "81%02X" else "82%04X").format(length) + value
}

/**
 * The objects of a TLV list, in order. [ber]: BER lengths (81 xx for long values); else every length is
 * one byte. 00 and FF padding between objects is skipped.
 */
fun parseTlv(hex: String, ber: Boolean = true): List<Pair<String, String>> {
    val list = ArrayList<Pair<String, String>>()
    var i = 0
    fun byteAt(index: Int) = hex.substring(index, index + 2).toInt(16)
    while (i + 4 <= hex.length) {
        if (byteAt(i) == 0x00 || byteAt(i) == 0xFF) { i += 2; continue }
        var end = i + 2
        if (byteAt(i) and 0x1F == 0x1F) do end += 2 while (byteAt(end - 2) and 0x80 != 0)
        var length = byteAt(end)
        val tag = hex.substring(i, end).uppercase()
        i = end + 2
        if (ber && length > 0x80) {
            val count = length - 0x80
            length = hex.substring(i, i + 2 * count).toInt(16)
            i += 2 * count
        }
        list.add(tag to hex.substring(i, i + 2 * length).uppercase())
        i += 2 * length
    }
    return list
}

/** A flat TLV list of entries, each beginning with tag 9F06 (AID or RID), as tag-to-value maps. */
fun entries(hex: String, ber: Boolean = true): List<Map<String, String>> =
    parseTlv(hex, ber).fold(ArrayList<MutableMap<String, String>>()) { list, (tag, value) ->
        if (tag == "9F06" || list.isEmpty()) list.add(LinkedHashMap())
        list.last()[tag] = value
        list
    }

/** ISO/IEC 9797-1 MAC algorithm 3 (single DES chained, triple DES last) with padding method 2. */
fun retailMac(key: ByteArray, data: ByteArray): ByteArray {
    val padded = (data + 0x80.toByte()).let { it + ByteArray((8 - it.size % 8) % 8) }
    var chain = ByteArray(8)
    for (block in 0 until padded.size / 8 - 1) chain = des(key.copyOf(8), xor(chain, padded.copyOfRange(block * 8, block * 8 + 8)))
    return tdes(key, xor(chain, padded.copyOfRange(padded.size - 8, padded.size)))
}

fun des(key: ByteArray, data: ByteArray): ByteArray =
    Cipher.getInstance("DES/ECB/NoPadding").apply { init(Cipher.ENCRYPT_MODE, SecretKeySpec(key, "DES")) }.doFinal(data)

/** Two-key triple DES, ECB; or CBC from a zero IV when [cbc]. */
fun tdes(key: ByteArray, data: ByteArray, mode: Int = Cipher.ENCRYPT_MODE, cbc: Boolean = false): ByteArray =
    Cipher.getInstance(if (cbc) "DESede/CBC/NoPadding" else "DESede/ECB/NoPadding").apply {
        if (cbc) init(mode, SecretKeySpec(key + key.copyOf(8), "DESede"), IvParameterSpec(ByteArray(8)))
        else init(mode, SecretKeySpec(key + key.copyOf(8), "DESede"))
    }.doFinal(data)

fun xor(a: ByteArray, b: ByteArray) = ByteArray(a.size) { (a[it].toInt() xor b[it].toInt()).toByte() }

fun hex(bytes: ByteArray) = bytes.joinToString("") { "%02X".format(it) }

fun bytes(hex: String) = ByteArray(hex.length / 2) { hex.substring(it * 2, it * 2 + 2).toInt(16).toByte() }

private fun padF(digits: String) = if (digits.length % 2 == 0) digits else digits + "F"
