// Stand-in for the Verifone device service AIDL interface ISerialPort.
package com.vfi.smartpos.deviceservice.aidl;

public interface ISerialPort {
}
