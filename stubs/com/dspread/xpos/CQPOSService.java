// Stand-in for the DSpread QPOS SDK's CQPOSService: the reader's callbacks, each doing nothing until overridden.
package com.dspread.xpos;

import android.bluetooth.BluetoothDevice;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

public abstract class CQPOSService {
    public void onQposIdResult(Hashtable<String, String> idData) {}
    public void onQposInfoResult(Hashtable<String, String> posInfoData) {}
    public void onRequestTime() {}
    public void onRequestQposConnected() {}
    public void onRequestQposDisconnected() {}
    public void onRequestDevice() {}
    public void onRequestDeviceScanFinished() {}
    public void onDeviceFound(BluetoothDevice device) {}
    public void onRequestDisplay(QPOSService.Display displayMsg) {}
    public void onError(QPOSService.Error errorState) {}
    public void onBluetoothBondTimeout() {}
    public void onBluetoothBonding() {}
    public void onBluetoothBonded() {}
    public void onBluetoothBondFailed() {}
    public void onRequestNoQposDetected() {}
    public void onRequestUpdateWorkKeyResult(QPOSService.UpdateInformationResult result) {}
    public void onReturnCustomConfigResult(boolean isSuccess, String result) {}
    public void onReturnUpdateEMVResult(boolean isSuccess) {}
    public void onReturnUpdateEMVRIDResult(boolean isSuccess) {}
    public void onDoTradeResult(QPOSService.DoTradeResult result, Hashtable<String, String> decodeData) {}
    public void onRequestWaitingUser() {}
    public void onRequestSetAmount() {}
    public void onRequestSelectEmvApp(ArrayList<String> appList) {}
    public void onRequestFinalConfirm() {}
    public void onRequestSetPin() {}
    public void onQposRequestPinStartResult(List<String> dataList) {}
    public void onRequestOnlineProcess(String tlv) {}
    public void onRequestBatchData(String tlv) {}
    public void onRequestTransactionResult(QPOSService.TransactionResult transactionResult) {}
}
