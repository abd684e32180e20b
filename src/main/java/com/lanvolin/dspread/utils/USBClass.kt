package com.lanvolin.dspread.utils

import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.hardware.usb.UsbDevice
import android.hardware.usb.UsbManager

class USBClass {
    /**
     * Names of the attached USB devices, kept for getMdevices. Null when a device still lacks
     * permission: the permission is requested, and the list can be read again once it is given.
     */
    fun GetUSBDevices(context: Context): List<String>? {
        val manager = context.getSystemService(Context.USB_SERVICE) as UsbManager
        mdevices.clear()
        for (device in manager.deviceList.values) {
            if (!manager.hasPermission(device)) {
                manager.requestPermission(
                    device,
                    PendingIntent.getBroadcast(context, 0, Intent(ACTION_USB_PERMISSION), PendingIntent.FLAG_IMMUTABLE)
                )
                return null
            }
            mdevices[device.deviceName] = device
        }
        return mdevices.keys.toList()
    }

    companion object {
        private const val ACTION_USB_PERMISSION = "com.lanvolin.dspread.USB_PERMISSION"
        private val mdevices = LinkedHashMap<String, UsbDevice>()

        /** The devices of the last GetUSBDevices call, by name. */
        fun getMdevices(): Map<String, UsbDevice> = mdevices
    }
}
