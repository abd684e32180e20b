// Stand-in for the Verifone device service AIDL interface IDeviceInfo.
package com.vfi.smartpos.deviceservice.aidl;

public interface IDeviceInfo {
    String getSerialNo();
}
