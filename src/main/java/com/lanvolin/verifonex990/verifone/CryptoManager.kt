/*
 * Computes a key check value by triple-DES encrypting a zero block.
 */
package com.lanvolin.verifonex990.verifone

import com.lanvolin.epmslib.utils.TripleDES

object CryptoManager {
    fun getKCV(key: String): String = TripleDES.encrypt("0000000000000000", key)
}
