// Stand-in for the Verifone device service AIDL interface IEMV (the EMV kernel).
package com.vfi.smartpos.deviceservice.aidl;

import android.os.Bundle;

/**
 * Card check and EMV calls; unlike AIDL-generated interfaces, methods here declare no
 * RemoteException.
 */
public interface IEMV {
    void checkCard(Bundle cardOption, int timeout, CheckCardListener listener);
    void stopCheckCard();
    void startEMV(int mode, Bundle params, EMVHandler handler);
    void abortEMV();
    void importAppSelection(int index);
    void importCardConfirmResult(boolean confirmed);
    void importCertConfirmResult(int option);
    void importPin(int option, byte[] pinBlock);
    void importOnlineResult(Bundle result, OnlineResultHandler handler);
    String getAppTLVList(String[] tags);
    byte[] getCardData(String tag);
    String getEMVData(String tag);
    boolean updateAID(int operation, int aidType, String tlv);
    boolean updateRID(int operation, String tlv);
}
