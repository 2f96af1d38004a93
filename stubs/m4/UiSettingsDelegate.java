// Stand-in for the Google Maps UI settings delegate: keeps the one map control the app switches.
package m4;

import android.os.RemoteException;

public class UiSettingsDelegate {
    public boolean featureEnabled = true;

    public void setFeatureEnabled(boolean enabled) throws RemoteException {
        featureEnabled = enabled;
    }
}
