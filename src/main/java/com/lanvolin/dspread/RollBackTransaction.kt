package com.lanvolin.dspread

import com.lanvolin.commons.generic.runOnMain
import kotlinx.coroutines.CoroutineScope

fun CoroutineScope.rollBack(impl: DeviceHandler.CQPOSServiceImpl){
    // A failed rollback drops the approval it was to reverse and is reported as the error; the
    // display is cleared and notifyResult is called either way.
    val failure = runCatching {
        impl.deviceHandler.run {
            nibssTransactionResult = transactionProcessor
                .rollback(context)
                .blockingGet()
        }
    }.onFailure { impl.deviceHandler.nibssTransactionResult = null }.exceptionOrNull()

    this.runOnMain {
        impl.deviceHandler.cancelDisplay()
        impl.notifyResult(failure?.let { RuntimeException(it) })
    }
}
