// Stand-in for the Verifone device service AIDL interface IPinpad.
package com.vfi.smartpos.deviceservice.aidl;

import android.os.Bundle;

public interface IPinpad {
    boolean loadMainKey(int keyId, byte[] key, byte[] checkValue);
    boolean loadWorkKey(int keyType, int mainKeyId, int workKeyId, byte[] key, byte[] checkValue);
    void startPinInput(int workKeyId, Bundle param, Bundle extra, PinInputListener listener);
    int getLastError();
}
