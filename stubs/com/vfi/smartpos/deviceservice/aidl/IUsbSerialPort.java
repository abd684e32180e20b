// Stand-in for the Verifone device service AIDL interface IUsbSerialPort.
package com.vfi.smartpos.deviceservice.aidl;

public interface IUsbSerialPort {
}
