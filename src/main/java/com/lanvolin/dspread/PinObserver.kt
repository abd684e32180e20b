/*
 * PIN entry observer: a non-null PIN shows a processing status and goes to the reader; a null PIN
 * cancels the trade.
 */
package com.lanvolin.dspread

import androidx.lifecycle.Observer

class PinObserver(private val impl: DeviceHandler.CQPOSServiceImpl) : Observer<String> {

    override fun onChanged(pin: String?) {
        pin?.also {
            impl.deviceHandler.displayStatus("Processing")
            impl.deviceHandler.pos.sendPin(it)
        } ?: run {
            impl.deviceHandler.pos.cancelTrade(true)
        }
    }
}
