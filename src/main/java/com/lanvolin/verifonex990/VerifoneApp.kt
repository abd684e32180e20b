/*
 * Binds the app to the Verifone device service and shares that connection with every Context
 * through the vfiService extension. initializeDevice must run first, since it creates the
 * VFIService that all other members read, and destruct unbinds that same instance.
 */
package com.lanvolin.verifonex990

import android.app.Application
import android.content.Context
import android.content.Intent
import android.os.Build
import android.util.Log
import android.widget.Toast

import com.lanvolin.commons.generic.Device
import com.lanvolin.commons.generic.SmartAppInterface
import com.lanvolin.verifonex990.verifone.VFIService
import com.lanvolin.verifonex990.verifone.extensions.logTrace

/**
 * Reading this before initializeDevice assigns it throws UninitializedPropertyAccessException.
 */
private lateinit var deviceService: VFIService

/**
 * Provides access to Verifone device services.
 */
val Context.vfiService: VFIService get() = deviceService

class VerifoneApp : SmartAppInterface {
    override val device: Device = Device.VerifoneX990

    override val terminalSerial: String get() {
        // deviceInfo is null until the service connects, so early calls fall back to Build.SERIAL
        // and then to a fixed literal.
        val serialNo = deviceService.deviceInfo?.serialNo ?: Build.SERIAL
        return serialNo ?: "0123456789"
    }

    /**
     * Bind to device service.
     */
    override fun initializeDevice(context: Context) {
        // The application context is used so the connection is not tied to a short-lived Activity.
        val application = context.applicationContext as Application
        deviceService = VFIService(application)

        val serviceIntent = Intent()
        serviceIntent.action = "com.vfi.smartpos.device_service"
        serviceIntent.setPackage("com.vfi.smartpos.deviceservice")

        // Success only means binding started; onServiceConnected fills in the interface later.
        if (!context.bindService(serviceIntent, deviceService, Context.BIND_AUTO_CREATE)) {
            Log.i("TAG", "deviceService connect fail!")
            Toast.makeText(context, R.string.vfi_service_connection_failed, Toast.LENGTH_LONG).show()
        } else {
            logTrace(context.getString(R.string.vfi_service_connected))
        }
    }

    override fun destruct(context: Context) {
        context.unbindService(deviceService)
    }
}
