// Stand-in for the Verifone device service AIDL interface CheckCardListener.
package com.vfi.smartpos.deviceservice.aidl;

import android.os.Binder;
import android.os.Bundle;

public interface CheckCardListener {
    void onCardSwiped(Bundle tracks);
    void onCardPowerUp();
    void onCardActivate();
    void onTimeout();
    void onError(int error, String message);

    abstract class Stub extends Binder implements CheckCardListener {
    }
}
