/*
 * The contract for queued print items: each one writes its own bytes to the service.
 */
package com.quatetix.bluetoothprinter

import com.zj.btsdk.BluetoothService

interface Printable {
    fun print(printer: BluetoothService)
}
