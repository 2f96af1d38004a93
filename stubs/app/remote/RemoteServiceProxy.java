// Stand-in for the map SDK's proxy around the map's location listener: the source hands each new
// location to its delegate, the map's own listener.
package app.remote;

import android.location.Location;
import android.os.RemoteException;

public class RemoteServiceProxy implements ServiceCallback.ResultCallback {
    /** The map's listener behind the proxy. */
    public interface Delegate {
        void onLocationChanged(Location location) throws RemoteException;
    }

    public final Delegate delegate;

    public RemoteServiceProxy(Delegate delegate) {
        this.delegate = delegate;
    }
}
