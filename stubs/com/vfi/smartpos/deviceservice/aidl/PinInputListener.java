// Stand-in for the Verifone device service AIDL interface PinInputListener.
package com.vfi.smartpos.deviceservice.aidl;

import android.os.Binder;

public interface PinInputListener {
    void onInput(int len, int key);
    void onConfirm(byte[] data, boolean isNonePin);
    void onCancel();
    void onError(int errorCode);

    abstract class Stub extends Binder implements PinInputListener {
    }
}
