/*
 * Holds the binder to the Verifone device service and hands out its sub-interfaces. Each instance
 * is passed to bindService as the ServiceConnection, so onServiceConnected stores the remote
 * interface and onServiceDisconnected clears it. Each accessor reads iDevice again on every call,
 * so a result can be null before connection or after a disconnect.
 */
package com.lanvolin.verifonex990.verifone

import android.app.Application
import android.content.ComponentName
import android.content.ServiceConnection
import android.os.IBinder
import android.os.RemoteException
import android.widget.Toast

import com.lanvolin.verifonex990.R
import com.vfi.smartpos.deviceservice.aidl.IBeeper
import com.vfi.smartpos.deviceservice.aidl.IDeviceInfo
import com.vfi.smartpos.deviceservice.aidl.IDeviceService
import com.vfi.smartpos.deviceservice.aidl.IEMV
import com.vfi.smartpos.deviceservice.aidl.IExternalSerialPort
import com.vfi.smartpos.deviceservice.aidl.ILed
import com.vfi.smartpos.deviceservice.aidl.IPinpad
import com.vfi.smartpos.deviceservice.aidl.IPrinter
import com.vfi.smartpos.deviceservice.aidl.IScanner
import com.vfi.smartpos.deviceservice.aidl.ISerialPort
import com.vfi.smartpos.deviceservice.aidl.IUsbSerialPort

const val MASTER_KEY_ID = 15
const val WORKING_KEY_ID = 39

/**
 * app is used only as the context for the disconnect toast.
 */
class VFIService(val app: Application) : ServiceConnection {

    /**
     * Null until onServiceConnected runs and again after onServiceDisconnected.
     */
    private var iDevice: IDeviceService? = null

    override fun onServiceConnected(name: ComponentName?, service: IBinder?) {
        iDevice = IDeviceService.Stub.asInterface(service)
    }

    override fun onServiceDisconnected(name: ComponentName?) {
        iDevice = null
        Toast.makeText(app, R.string.vfi_service_disconnected, Toast.LENGTH_SHORT).show()
    }

    val beeper: IBeeper? get() = iDevice?.beeper
    /**
     * The pinpad and the scanners are picked by the index passed to the service, which is 1 for
     * the pinpad and front scanner and 0 for the rear scanner.
     */
    val pinPad: IPinpad? get() = iDevice?.getPinpad(1)
    val emv: IEMV? get() = iDevice?.emv
    val printer: IPrinter? get() = iDevice?.printer
    @get:Throws(RemoteException::class)
    val frontScanner: IScanner? get() = iDevice?.getScanner(1)
    @get:Throws(RemoteException::class)
    val rearScanner: IScanner? get() = iDevice?.getScanner(0)
    @get:Throws(RemoteException::class)
    val led: ILed? get() = iDevice?.led
    @get:Throws(RemoteException::class)
    val serialPort: ISerialPort? get() = iDevice?.getSerialPort("usb-rs232")
    @get:Throws(RemoteException::class)
    val usbSerialPort: IUsbSerialPort? get() = iDevice?.usbSerialPort
    @get:Throws(RemoteException::class)
    val externalSerialPort: IExternalSerialPort? get() = iDevice?.externalSerialPort
    @get:Throws(RemoteException::class)
    val deviceInfo: IDeviceInfo? get() = iDevice?.deviceInfo

}
