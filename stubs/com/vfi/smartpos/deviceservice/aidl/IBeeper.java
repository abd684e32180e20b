// Stand-in for the Verifone device service AIDL interface IBeeper.
package com.vfi.smartpos.deviceservice.aidl;

public interface IBeeper {
    void startBeep(int millis);
}
