// Stand-in for the Google Maps location source hook: the map's my-location layer activates the
// source set with GoogleMap.setCallbacks, handing it the listener that takes the source's fixes.
package l4;

import android.location.Location;
import android.os.RemoteException;

public interface LocationSource {
    void activate(OnLocationChangedListener listener);

    void deactivate();

    interface OnLocationChangedListener {
        void onLocationChanged(Location location) throws RemoteException;
    }
}
