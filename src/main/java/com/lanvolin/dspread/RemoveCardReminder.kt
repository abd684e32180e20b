package com.lanvolin.dspread

import com.lanvolin.commons.generic.runOnMain
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay

suspend fun CoroutineScope.watchRemovedCard(impl: DeviceHandler.CQPOSServiceImpl){
    // Keeps prompting once a second until the card is taken out of the reader
    while (impl.deviceHandler.pos.isCardExist(3)){
        impl.deviceHandler.displayStatus(impl.deviceHandler.context.getString(R.string.remove_card))
        impl.deviceHandler.vibrator.vibrate(200L)
        delay(1000L)
    }

    // This runs only after the loop ends, so the display clears once no card is detected.
    this.runOnMain {
        impl.deviceHandler.cancelDisplay()
    }
}
