// Stand-in for the Verifone device service AIDL interface IExternalSerialPort.
package com.vfi.smartpos.deviceservice.aidl;

public interface IExternalSerialPort {
}
