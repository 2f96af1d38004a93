// Stand-in for the Google Maps marker delegate: one marker's state on its map.
package d4;

import android.os.RemoteException;

import com.google.android.gms.common.internal.Preconditions;
import com.google.android.gms.maps.model.LatLng;

import m4.GoogleMapDelegate;
import n4.e_2;
import w3.b_2;

public class h_2 {
    public final GoogleMapDelegate map;
    public final LatLng position;
    public final float anchorU;
    public final float anchorV;
    public String title;
    public String snippet;
    public b_2 icon;
    public b_2 tag;

    public h_2(GoogleMapDelegate map, e_2 options) {
        this.map = map;
        this.position = Preconditions.checkNotNull(options.p, "a position is required");
        this.title = options.q;
        this.snippet = options.r;
        this.icon = options.s == null ? null : options.s.a;
        this.anchorU = options.t;
        this.anchorV = options.u;
    }

    /** Position. */
    public LatLng c() throws RemoteException {
        return position;
    }

    /** Title. */
    public String e() throws RemoteException {
        return title;
    }

    /** Sets the snippet. */
    public void S2(String snippet) throws RemoteException {
        this.snippet = snippet;
    }

    /** Sets the icon (null: the default marker). */
    public void n0(b_2 icon) throws RemoteException {
        this.icon = icon;
        map.invalidate();
    }

    /** Tag. */
    public b_2 D() throws RemoteException {
        return tag;
    }

    /** Sets the tag. */
    public void m0(b_2 tag) throws RemoteException {
        this.tag = tag;
    }

    /** Removes the marker from its map. */
    public void zzd() throws RemoteException {
        map.markers.remove(this);
        map.invalidate();
    }
}
