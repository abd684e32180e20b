/*
 * Dialog click listener that cancels EMV application selection on the reader, whichever button was
 * pressed.
 */
package com.lanvolin.dspread

import android.content.DialogInterface

class EmvAppCancelListener(private val impl: DeviceHandler.CQPOSServiceImpl) : DialogInterface.OnClickListener {

    override fun onClick(di: DialogInterface?, which: Int) {
        impl.deviceHandler.pos.cancelSelectEmvApp()
    }
}
