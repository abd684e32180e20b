// Stand-in for the Verifone device service AIDL interface ILed.
package com.vfi.smartpos.deviceservice.aidl;

public interface ILed {
}
