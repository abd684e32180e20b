/*
 * Connects a DSpread device through the SmartAppInterface contract. initializeDevice finds the
 * Activity behind the given Context, asks for Bluetooth and location, then opens the DeviceHandler
 * from DeviceHandler.getInstance and sets initialized. destruct and terminalSerial both use that
 * handler. terminalSerial needs initializeDevice to have run first, or reading the lateinit
 * handler throws.
 */
package com.lanvolin.dspread

import android.Manifest
import android.app.Activity
import android.bluetooth.BluetoothAdapter
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.location.LocationManager
import android.provider.Settings
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.core.location.LocationManagerCompat
import com.lanvolin.commons.generic.Device
import com.lanvolin.commons.generic.SmartAppInterface
import com.lanvolin.dspread.utils.ContextUnWrapper

class DSpreadInterface: SmartAppInterface {
    private val LOCATION_CODE: Int = 100
    var initialized: Boolean = false
        private set

    lateinit var deviceHandler: DeviceHandler

    override fun initializeDevice(context: Context) {
        val activity = ContextUnWrapper.getActivity(context)
        // These prompts return at once without waiting for the user, so the handler is opened
        // before any answer arrives.
        enableDevicePermissions(activity)
        deviceHandler = DeviceHandler.getInstance(activity).apply {
            open()
        }
        initialized = true
    }

    override fun destruct(context: Context) {
        // Skipping closeDevice before initialization avoids touching the lateinit handler while it
        // is unset.
        if(initialized) {
            deviceHandler.closeDevice()
        }
    }


    fun enableDevicePermissions(activity: Activity) {
        val bluetoothAdapter = BluetoothAdapter.getDefaultAdapter()
        // A null adapter means the phone has no Bluetooth, so no enable prompt is shown.
        if (bluetoothAdapter != null) {
            if (!bluetoothAdapter.isEnabled) {
                val enableBtIntent = Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE)
                activity.startActivity(enableBtIntent)
            }
        }

        val locationService = activity.getSystemService(Context.LOCATION_SERVICE) as LocationManager

        // Permission is requested only when location is on and fine location is not yet granted;
        // the answer comes back to the activity under LOCATION_CODE, 100. When location is off,
        // the settings screen opens instead.
        if (LocationManagerCompat.isLocationEnabled(locationService)) {
            if (ContextCompat.checkSelfPermission(
                    activity, Manifest.permission.ACCESS_FINE_LOCATION
                ) != PackageManager.PERMISSION_GRANTED
            ) {
                ActivityCompat.requestPermissions(
                    activity, arrayOf(
                        Manifest.permission.ACCESS_FINE_LOCATION,
                        Manifest.permission.ACCESS_COARSE_LOCATION
                    ), LOCATION_CODE
                )
            }
        } else {
            val intent = Intent()
            intent.action = Settings.ACTION_LOCATION_SOURCE_SETTINGS
            activity.startActivityForResult(intent, 1315)
        }
    }

    override val device: Device get() {
        return Device.DSPREAD
    }

    override val terminalSerial: String get() {
        return deviceHandler.posId
    }
}
