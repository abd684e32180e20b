/*
 * Shows the Bluetooth devices already paired with this one and hands the tapped device's address
 * back to the caller as the activity result, then closes.
 */
package com.quatetix.bluetoothprinter

import android.app.Activity
import android.bluetooth.BluetoothManager
import android.content.Intent
import android.os.Bundle
import android.widget.ArrayAdapter
import android.widget.ListView

/**
 * Lists the paired Bluetooth devices; the one tapped is returned in [EXTRA_DEVICE_ADDRESS].
 */
class DeviceListActivity : Activity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // With no Bluetooth service or adapter the list is empty, so nothing can be tapped and no
        // address is returned.
        val devices = getSystemService(BluetoothManager::class.java)?.adapter?.bondedDevices.orEmpty().toList()
        setContentView(ListView(this).apply {
            adapter = ArrayAdapter(this@DeviceListActivity, android.R.layout.simple_list_item_1, devices.map { "${it.name}\n${it.address}" })
            // position indexes devices directly because the adapter's rows are built from that
            // list in the same order.
            setOnItemClickListener { _, _, position, _ ->
                setResult(RESULT_OK, Intent().putExtra(EXTRA_DEVICE_ADDRESS, devices[position].address))
                finish()
            }
        })
    }

    companion object {
        const val EXTRA_DEVICE_ADDRESS = "device_address"
    }
}
