package com.lanvolin.dspread

import com.lanvolin.commons.generic.runOnMain
import kotlinx.coroutines.CoroutineScope

fun CoroutineScope.rollBack(impl: DeviceHandler.CQPOSServiceImpl){
    // A failed rollback is ignored here, and the display is cleared and notifyResult is called
    // either way.
    runCatching {
        impl.deviceHandler.run {
            nibssTransactionResult = transactionProcessor
                .rollback(context)
                .blockingGet()
        }
    }

    this.runOnMain {
        impl.deviceHandler.cancelDisplay()
        impl.notifyResult()
    }
}
