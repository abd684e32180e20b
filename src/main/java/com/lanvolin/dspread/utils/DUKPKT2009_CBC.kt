package com.lanvolin.dspread.utils

import java.nio.ByteBuffer
import javax.crypto.Cipher
import javax.crypto.spec.IvParameterSpec
import javax.crypto.spec.SecretKeySpec

/**
 * ANSI X9.24-1:2009 DUKPT decryption of what the reader encrypts: the key for a KSN is derived from
 * the base derivation key, then turned into the data or PIN encryption key.
 */
object DUKPKT2009_CBC {
    enum class Enum_key { DATA, PIN }
    enum class Enum_mode { CBC }

    /** The ANSI X9.24 test base derivation key, the one the readers are injected with. */
    private const val BDK = "0123456789ABCDEFFEDCBA9876543210"
    private val KEY_MASK = bytes("C0C0C0C000000000C0C0C0C000000000")

    /** Decrypts hex [data] under the key for [ksn]; the result is hex, padding included. */
    fun getData(ksn: String?, data: String?, key: Enum_key, mode: Enum_mode): String {
        val transactionKey = transactionKey(bytes(ksn!!))
        val variant = xor(transactionKey, bytes(if (key == Enum_key.PIN) "00000000000000FF00000000000000FF" else "0000000000FF00000000000000FF0000"))
        // The data key is the variant encrypted under itself, half by half
        val sessionKey = if (key == Enum_key.PIN) variant else
            tdes(variant, variant.copyOf(8)) + tdes(variant, variant.copyOfRange(8, 16))
        val cipher = Cipher.getInstance(when (mode) { Enum_mode.CBC -> "DESede/CBC/NoPadding" })
        cipher.init(Cipher.DECRYPT_MODE, SecretKeySpec(sessionKey + sessionKey.copyOf(8), "DESede"), IvParameterSpec(ByteArray(8)))
        return cipher.doFinal(bytes(data!!)).joinToString("") { "%02X".format(it) }
    }

    private fun transactionKey(ksn: ByteArray): ByteArray {
        val bdk = bytes(BDK)
        val base = ksn.copyOf(8).also { it[7] = (it[7].toInt() and 0xE0).toByte() }
        var key = tdes(bdk, base) + tdes(xor(bdk, KEY_MASK), base)
        // Walk the 21-bit counter from its top bit down, one non-reversible step per bit set
        val counter = ByteBuffer.wrap(ksn, 2, 8).long and 0x1FFFFF
        var register = ByteBuffer.wrap(ksn, 2, 8).long and 0x1FFFFFL.inv()
        var bit = 0x100000L
        while (bit > 0) {
            if (counter and bit != 0L) {
                register = register or bit
                val r = ByteBuffer.allocate(8).putLong(register).array()
                key = nonReversible(xor(key, KEY_MASK), r) + nonReversible(key, r)
            }
            bit = bit shr 1
        }
        return key
    }

    /** One half of the non-reversible key generation: DES under the key's left half, whitened by its right half. */
    private fun nonReversible(key: ByteArray, register: ByteArray): ByteArray {
        val right = key.copyOfRange(8, 16)
        val cipher = Cipher.getInstance("DES/ECB/NoPadding").apply { init(Cipher.ENCRYPT_MODE, SecretKeySpec(key.copyOf(8), "DES")) }
        return xor(cipher.doFinal(xor(register, right)), right)
    }

    private fun tdes(key: ByteArray, data: ByteArray): ByteArray =
        Cipher.getInstance("DESede/ECB/NoPadding").apply { init(Cipher.ENCRYPT_MODE, SecretKeySpec(key + key.copyOf(8), "DESede")) }.doFinal(data)

    private fun xor(a: ByteArray, b: ByteArray) = ByteArray(a.size) { (a[it].toInt() xor b[it].toInt()).toByte() }

    private fun bytes(hex: String) = ByteArray(hex.length / 2) { hex.substring(it * 2, it * 2 + 2).toInt(16).toByte() }
}
