// Stand-in for the Verifone device service AIDL interface IScanner.
package com.vfi.smartpos.deviceservice.aidl;

public interface IScanner {
}
