/*
 * Dialog click listener that passes the tapped list index to the reader as the chosen EMV
 * application, then dismisses.
 */
package com.lanvolin.dspread

import android.content.DialogInterface

class EmvAppSelectedListener(private val impl: DeviceHandler.CQPOSServiceImpl) : DialogInterface.OnClickListener {

    override fun onClick(di: DialogInterface, which: Int){
        impl.deviceHandler.pos.selectEmvApp(which)
        di.dismiss()
    }
}
