// Stand-in for the Verifone device service AIDL interface EMVHandler (the EMV kernel's callbacks).
package com.vfi.smartpos.deviceservice.aidl;

import android.os.Binder;
import android.os.Bundle;

import java.util.List;

public interface EMVHandler {
    void onRequestAmount();
    void onSelectApplication(List<Bundle> apps);
    void onConfirmCardInfo(Bundle info);
    void onRequestInputPIN(boolean isOnlinePin, int retryTimes);
    void onConfirmCertInfo(String certType, String certInfo);
    void onRequestOnlineProcess(Bundle aaResult);
    void onTransactionResult(int result, Bundle data);

    abstract class Stub extends Binder implements EMVHandler {
    }
}
