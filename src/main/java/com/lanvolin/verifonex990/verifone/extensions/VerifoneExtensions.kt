/*
 * Provides helpers around the device service: PIN entry setup, EMV table clearing, result-code
 * text, beeps and debug logging. PIN entry packs its options into a Bundle and hands it, with a
 * listener, to the PIN pad, which reports back through that listener. The clear helpers use the
 * same update calls that load entries, with operation 3 and no data.
 */
package com.lanvolin.verifonex990.verifone.extensions

import android.content.Context
import android.os.Bundle
import android.os.RemoteException
import android.util.Log
import com.lanvolin.verifonex990.R
import com.lanvolin.verifonex990.vfiService
import com.lanvolin.verifonex990.verifone.WORKING_KEY_ID
import com.vfi.smartpos.deviceservice.aidl.IBeeper
import com.vfi.smartpos.deviceservice.aidl.IEMV
import com.vfi.smartpos.deviceservice.aidl.PinInputListener

/**
 * By default, PIN lengths of 4, 5, 6, 8, 10 or 12 are allowed and digit keys 0 to 9 are displayed.
 * workingKeyId defaults to the slot that processKeys loads the PIN key into.
 */
fun Context.startPlatformPinEntry(isOnlinePin: Boolean, retryTimes: Int, cardPan: String, pinInputListener: PinInputListener, workingKeyId: Int = WORKING_KEY_ID, pinLimit: ByteArray = byteArrayOf(4, 5, 6, 8, 10, 12), keys: ByteArray = byteArrayOf(0, 1, 2, 3, 4, 5, 6, 7, 8, 9), timeout: Int = 20) {
    // This assertion sits outside the try below, so a null pinPad throws a NullPointerException
    // that is not caught here.
    val pinPad = vfiService.pinPad!!

    val data = Bundle()
    val param = Bundle()
    data.putString("promptString", getString(R.string.enter_card_pin))
    data.putString("promptsFont", "/system/fonts/DroidSans-Bold.ttf")
    data.putByteArray("displayKeyValue", keys)
    data.putByteArray("pinLimit", pinLimit)
    data.putInt("timeout", timeout)
    data.putBoolean("isOnline", isOnlinePin)
    data.putString("pan", cardPan)
    data.putInt("desType", 1)
    // For offline PIN this replaces the earlier promptString with the retry count. For example,
    // retryTimes 2 shows "OFFLINE PIN, tries left: 2".
    if (!isOnlinePin) data.putString("promptString", "OFFLINE PIN, tries left: $retryTimes")
    try {
        pinPad.startPinInput(workingKeyId, data, param, pinInputListener)
    } catch (e: RemoteException) {
        e.printStackTrace()
    }
}

/**
 * All traces share the tag X990 at debug level.
 */
fun logTrace(message: String) = Log.d("X990", message)

fun IEMV.clearAllAIDs(): Boolean {
    // Because && short-circuits, a failed first clear skips the second call and returns false.
    return updateAID(3, 1, null) &&
            updateAID(3, 2, null)
}

fun IEMV.clearAllRIDs(): Boolean {
    return updateRID(3, null)
}

/**
 * Unlisted codes such as 7 map to "Error". Both 0 and 204 give "Accepted", and 11 and 208 share
 * the same aborted text.
 */
fun getTransactionResultString(result: Int): String {
    return when (result) {
        8 -> "EMV No Application"
        9 -> "EMV Complete"
        11 -> "Transaction aborted"
        12 -> "Fallback"
        13 -> "Data authentication failed"
        14 -> "Application blocked"
        15 -> "Not EMV card"
        16 -> "Unsupported EMV card"
        17 -> "Allowed amount exceeded"
        18 -> "Set parameter failed on 9F7A"
        19 -> "PAN does not match Track 2"
        20 -> "Cardholder validation error"
        21 -> "Transaction rejected"
        22 -> "Insufficient balance"
        23 -> "Amount exceeded Contactless limit"
        24 -> "Check card failed"
        25 -> "Card blocked"
        26 -> "Multiple card conflict"
        60 -> "Tap card failed"
        202 -> "Contactless transaction declined"
        203 -> "Contactless error"
        204, 0x00 -> "Accepted"
        205 -> "Fallback - Insert Card"
        206 -> "No application found"
        207 -> "Not a chip card"
        208 -> "Transaction aborted"
        301 -> "Contactless kernel initialization failed"
        150 -> "Paypass completed. Please check the result on the phone"
        1 -> "Declined"

        else -> "Error"
    }
}

/**
 * Passes 600, three times the value okBeep uses.
 */
fun IBeeper.errorBeep() {
    startBeep(600) // start beep sound
}

fun IBeeper.okBeep() {
    startBeep(200)
}
