// Stand-in for the Google Maps bitmap descriptor factory delegate: wraps a bitmap for the map.
package com.google.android.gms.maps.model.internal;

import android.graphics.Bitmap;
import android.os.RemoteException;

import com.google.android.gms.dynamic.ObjectWrapper;

public class BitmapDescriptorFactoryDelegate {
    public ObjectWrapper<Bitmap> fromBitmap(Bitmap bitmap) throws RemoteException {
        return new ObjectWrapper<>(bitmap);
    }
}
