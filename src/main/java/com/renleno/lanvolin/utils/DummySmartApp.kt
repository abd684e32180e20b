/*
 * A SmartAppInterface stub whose setup and teardown calls do nothing, reporting a Generic device
 * and a serial taken from Build or a fixed literal.
 */
package com.renleno.lanvolin.utils

import android.content.Context
import android.os.Build
import com.lanvolin.commons.generic.Device
import com.lanvolin.commons.generic.SmartAppInterface

class DummySmartApp : SmartAppInterface {

    override fun initializeDevice(context: Context) {}

    override fun destruct(context: Context) {}

    override val terminalSerial: String
        get() = if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            Build.SERIAL
        } else "0123456789"

    override val device: Device
        get() = Device.Generic
}
