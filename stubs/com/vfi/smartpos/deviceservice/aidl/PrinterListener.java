// Stand-in for the Verifone device service AIDL interface PrinterListener.
package com.vfi.smartpos.deviceservice.aidl;

import android.os.Binder;

public interface PrinterListener {
    void onFinish();
    void onError(int error);

    abstract class Stub extends Binder implements PrinterListener {
    }
}
