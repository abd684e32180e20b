/*
 * Handles a tap in the scanned-device list by storing that device's Bluetooth address, stopping
 * the scan, closing the dialog, then connecting.
 */
package com.lanvolin.dspread

import android.content.DialogInterface

class ScannedDeviceClickListener(private val impl: DeviceHandler.CQPOSServiceImpl) : DialogInterface.OnClickListener {

    override fun onClick(di: DialogInterface, i: Int) {
        impl.deviceHandler.currentBluetoothAddress = impl.deviceHandler.scannedDevices[i].address
        impl.deviceHandler.pos.stopScanQPos2Mode()
        di.dismiss()
        impl.deviceHandler.connect()
    }
}
