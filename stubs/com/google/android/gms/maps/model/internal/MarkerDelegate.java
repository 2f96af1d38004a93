// Stand-in for the Google Maps marker delegate: one marker's state on its map.
package com.google.android.gms.maps.model.internal;

import android.os.RemoteException;

import com.google.android.gms.common.internal.Preconditions;
import com.google.android.gms.maps.model.LatLng;

import com.google.android.gms.maps.internal.GoogleMapDelegate;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.dynamic.IObjectWrapper;

public class MarkerDelegate {
    public final GoogleMapDelegate map;
    public final LatLng position;
    public final float anchorU;
    public final float anchorV;
    public String title;
    public String snippet;
    public IObjectWrapper icon;
    public IObjectWrapper tag;

    public MarkerDelegate(GoogleMapDelegate map, MarkerOptions options) {
        this.map = map;
        this.position = Preconditions.checkNotNull(options.position, "a position is required");
        this.title = options.title;
        this.snippet = options.snippet;
        this.icon = options.icon == null ? null : options.icon.wrapper;
        this.anchorU = options.anchorU;
        this.anchorV = options.anchorV;
    }

    /** Position. */
    public LatLng getPosition() throws RemoteException {
        return position;
    }

    /** Title. */
    public String getTitle() throws RemoteException {
        return title;
    }

    /** Sets the snippet. */
    public void setSnippet(String snippet) throws RemoteException {
        this.snippet = snippet;
    }

    /** Sets the icon (null: the default marker). */
    public void setIcon(IObjectWrapper icon) throws RemoteException {
        this.icon = icon;
        map.invalidate();
    }

    /** Tag. */
    public IObjectWrapper getTag() throws RemoteException {
        return tag;
    }

    /** Sets the tag. */
    public void setTag(IObjectWrapper tag) throws RemoteException {
        this.tag = tag;
    }

    /** Removes the marker from its map. */
    public void remove() throws RemoteException {
        map.markers.remove(this);
        map.invalidate();
    }
}
