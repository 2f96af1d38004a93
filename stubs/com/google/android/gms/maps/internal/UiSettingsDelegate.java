// Stand-in for the Google Maps UI settings delegate: the one map control the app switches. The
// stand-in map draws no such control, so switching it changes nothing.
package com.google.android.gms.maps.internal;

import android.os.RemoteException;

public class UiSettingsDelegate {
    public void setFeatureEnabled(boolean enabled) throws RemoteException {
    }
}
