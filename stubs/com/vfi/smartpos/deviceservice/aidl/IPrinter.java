// Stand-in for the Verifone device service AIDL interface IPrinter.
package com.vfi.smartpos.deviceservice.aidl;

import android.os.Bundle;

/**
 * Printer calls; declaring no RemoteException, unlike AIDL-generated methods.
 */
public interface IPrinter {
    void cleanCache();
    void addText(Bundle format, String text);
    void addTextInLine(Bundle format, String left, String middle, String right, int mode);
    void addImage(Bundle format, byte[] image);
    void addQrCode(Bundle format, String text);
    void addBarCode(Bundle format, String text);
    void feedLine(int lines);
    void startPrint(PrinterListener listener);
    int getStatus();
}
