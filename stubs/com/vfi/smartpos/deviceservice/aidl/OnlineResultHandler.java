// Stand-in for the Verifone device service AIDL interface OnlineResultHandler.
package com.vfi.smartpos.deviceservice.aidl;

import android.os.Binder;
import android.os.Bundle;

public interface OnlineResultHandler {
    void onProccessResult(int result, Bundle data);

    abstract class Stub extends Binder implements OnlineResultHandler {
    }
}
