/*
 * A no-argument callback that clears the device display, then shows a card-removed rollback
 * status.
 */
package com.lanvolin.dspread

class CardRemovedRollback(private val impl: DeviceHandler.CQPOSServiceImpl) : ()-> Unit {

    override fun invoke() {
        impl.deviceHandler.cancelDisplay()
        impl.deviceHandler.displayStatus("Card removed. Rolling back")
    }
}
