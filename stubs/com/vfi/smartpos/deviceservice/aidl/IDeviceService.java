// Stand-in for the Verifone device service AIDL interface IDeviceService.
package com.vfi.smartpos.deviceservice.aidl;

import android.os.Binder;
import android.os.IBinder;

public interface IDeviceService {
    IBeeper getBeeper();
    IPinpad getPinpad(int id);
    IEMV getEmv();
    IPrinter getPrinter();
    IScanner getScanner(int id);
    ILed getLed();
    ISerialPort getSerialPort(String name);
    IUsbSerialPort getUsbSerialPort();
    IExternalSerialPort getExternalSerialPort();
    IDeviceInfo getDeviceInfo();

    /** A service's binder; in this process the binder is the service itself. */
    abstract class Stub extends Binder implements IDeviceService {
        public static IDeviceService asInterface(IBinder binder) {
            return binder instanceof IDeviceService ? (IDeviceService) binder : null;
        }
    }
}
