/*
 * Checks the DES helpers against fixed vectors. KeyHolder turns keys held under the master key
 * into clear keys, TripleDES works on hex strings in ECB and CBC, and TripleDesCbc works on byte
 * arrays with padding. The two classes agree on the same PIN block under the same clear key.
 */
package com.lanvolin.epmslib

import com.lanvolin.epmslib.entities.KeyHolder
import com.lanvolin.epmslib.entities.clearPinKey
import com.lanvolin.epmslib.entities.getClearSessionKey
import com.lanvolin.epmslib.extensions.hexByteArray
import com.lanvolin.epmslib.extensions.hexString
import com.lanvolin.epmslib.utils.TripleDES
import com.lanvolin.epmslib.utils.TripleDesCbc
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test

// Expected values computed with openssl (des-ede, des-ede-cbc with a zero IV, des-ecb, des-ede3)
class TripleDesTest {
    private val masterKey = "0123456789ABCDEFFEDCBA9876543210"
    private val clearKey = "11111111111111112222222222222222"
    private val keyUnderMaster = "9B3A7B883A100F73B4ABA2BB791C50E7"
    private val pinBlock = "041234FFFFFFFFFF"

    @Test
    fun pinBlockIsEncryptedUnderTheClearPinKeyAndDecryptsBack() {
        // The PIN key and the session key are given the same value under the master key, so both
        // decrypt to clearKey.
        val keys = KeyHolder(masterKey, keyUnderMaster, keyUnderMaster)
        assertEquals(clearKey, keys.clearPinKey.uppercase())
        assertEquals(clearKey, keys.getClearSessionKey().uppercase())

        val encrypted = TripleDES.encrypt(pinBlock, keys.clearPinKey)
        assertEquals("82ba09ec92e855fd", encrypted)
        // TripleDES returns lowercase hex, so the decrypted PIN block is uppercased before it is
        // compared.
        assertEquals(pinBlock, TripleDES.decrypt(encrypted, keys.clearPinKey).uppercase())

        val padded = TripleDesCbc.encrypt(pinBlock.hexByteArray(), clearKey.hexByteArray())
        // With the zero IV, the first CBC block equals the ECB result above. The second block
        // comes from padding, added even though the input is a whole block, and decrypt drops it
        // again.
        assertEquals("82BA09EC92E855FD2A0548E7FBDEAA62", padded.hexString)
        assertEquals(pinBlock, TripleDesCbc.decrypt(padded, clearKey.hexByteArray()).hexString)
    }

    @Test
    fun singleAndTripleLengthKeysAndChaining() {
        // A 16-character single-length key and a 48-character triple-length key are both accepted.
        assertEquals("3fa40e8a984d4815", TripleDES.encrypt("4E6F772069732074", "0123456789ABCDEF"))
        assertEquals("314f8327fa7a09a8",
            TripleDES.encrypt("4E6F772069732074", "0123456789ABCDEF23456789ABCDEF01456789ABCDEF0123"))

        val twoBlocks = pinBlock + "0000123456789012"
        val chained = TripleDES.encrypt_CBC(twoBlocks, masterKey)
        // Two blocks in give two blocks out, so encrypt_CBC adds no padding, unlike TripleDesCbc.
        assertEquals("f005b8ae32436b80297e113083b2c243", chained)
        assertEquals(twoBlocks, TripleDES.decrypt_CBC(chained, masterKey).uppercase())
        // A key of another length is refused, not taken as an all-zero key
        assertNull(TripleDesCbc.encrypt(twoBlocks.hexByteArray(), ByteArray(32)))
    }
}
