/*
 * Contract for a device backend: setup and teardown each take a Context, plus the device and its
 * serial number.
 */
package com.lanvolin.commons.generic

import android.content.Context

interface SmartAppInterface {
    fun initializeDevice(context: Context)
    fun destruct(context: Context)

    val device: Device

    val terminalSerial : String
}
