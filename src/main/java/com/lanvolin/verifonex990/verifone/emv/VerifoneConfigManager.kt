/*
 * Loads the PIN pad keys and EMV tables through the device service reached from a Context. Keys go
 * in master first, then the working PIN key under it. Application and CA key tables are each
 * optionally cleared, then written entry by entry from in-memory arrays. Failed key loads throw,
 * while table failures are only logged, so these methods return true whenever they return
 * normally.
 */
package com.lanvolin.verifonex990.verifone.emv

import android.content.Context
import com.lanvolin.epmslib.entities.ConfigData
import com.lanvolin.epmslib.entities.KeyHolder
import com.lanvolin.epmslib.entities.clearPinKey
import com.lanvolin.epmslib.extensions.hexByteArray
import com.lanvolin.verifonex990.vfiService
import com.lanvolin.verifonex990.verifone.CryptoManager
import com.lanvolin.verifonex990.verifone.MASTER_KEY_ID
import com.lanvolin.verifonex990.verifone.WORKING_KEY_ID
import com.lanvolin.verifonex990.verifone.extensions.clearAllAIDs
import com.lanvolin.verifonex990.verifone.extensions.clearAllRIDs
import com.lanvolin.verifonex990.verifone.extensions.logTrace

object VerifoneConfigManager {

    /**
     * Returns true only when both key loads succeed. Any failed load surfaces as a
     * RuntimeException, and a null pinPad fails the non-null assertion with a NullPointerException
     * before anything is loaded.
     */
    fun processKeys(context: Context, keyHolder: KeyHolder): Boolean {
        // inject keys
        context.vfiService.pinPad!!.run {
            if (!loadMainKey(MASTER_KEY_ID, keyHolder.masterKey.hexByteArray(), null))
                throw RuntimeException("Master key injection failed")
            // The working key is loaded under MASTER_KEY_ID, so it depends on the master key
            // loaded just above. The check value passed last is computed from the clear PIN key,
            // not from the encrypted pinKey.
            if (!loadWorkKey(
                    2, MASTER_KEY_ID, WORKING_KEY_ID, keyHolder.pinKey.hexByteArray(), (
                        CryptoManager.getKCV(keyHolder.clearPinKey)
                    ).hexByteArray()
                )
            )
                throw RuntimeException("Pinkey injection failed")

        }
        return true
    }

    fun loadDefaultAIDs(context: Context, shouldClear: Boolean = true): Boolean {
        // When emv is null nothing is cleared or loaded, and the method still returns true.
        context.vfiService.emv?.let { emv ->
            //Clear all existing AIDs from contact chip and contactless/CTLS
            if (shouldClear) {
                if (!emv.clearAllAIDs()) {
                    logTrace("AID clear failed")
                }
            }

            // Each entry is written twice with the same TLV data, once with second argument 1 and
            // once with 2, which the logs label contact and contactless. Return codes are only
            // logged and never stop the loop.
            aidArray.forEach { app ->
                var ret = emv.updateAID(1, 1, app.tlvString)
                logTrace("Updated Contact AID - ${app.comment} - $ret")

                ret = emv.updateAID(1, 2, app.tlvString)
                logTrace("Updated CTLS AID - ${app.comment} - $ret")
            }
            return true
        }
        return true
    }

    fun loadDefaultRIDs(context: Context, shouldClear: Boolean = true): Boolean {
        context.vfiService.emv?.let { emv ->
            //Clear all existing RIDs
            if (shouldClear) {
                if (!emv.clearAllRIDs()) {
                    logTrace("RID clear failed")
                }
            }

            // Follows the same flow as loadDefaultAIDs, but each key is written once and its
            // result is only logged.
            capKeyArray.forEach { key ->
                val ret = emv.updateRID(1, key.tlvString)
                logTrace("Updated RID- ${key.comment} - $ret")

            }
            return true
        }
        return true
    }

    fun processConfigData(context: Context, terminalID: String, configData: ConfigData): Boolean {
        return true
    }

}
