/*
 * Holds a marker's drawable and bitmap and turns the bitmap into a map BitmapDescriptor on first
 * request, caching it for later calls.
 */
package app.place;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.RemoteException;

import com.google.android.gms.common.internal.Preconditions;

import com.google.android.gms.dynamic.ObjectWrapper;
import com.google.android.gms.maps.model.internal.BitmapDescriptorFactoryDelegate;
import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.RuntimeRemoteException;

public class MarkerIcon {
    public Drawable drawable;
    public Bitmap bitmap;

    // Lazy-loaded
    public BitmapDescriptor descriptor;

    public MarkerIcon(Drawable drawable, Bitmap bitmap) {
        this.drawable = drawable;
        this.bitmap = bitmap;

        descriptor = null;
    }

    /**
     * The descriptor is built from the bitmap only once; replacing bitmap afterwards does not
     * refresh it unless descriptor is set back to null.
     */
    public BitmapDescriptor getDescriptor() {
        if (descriptor == null) {
            Bitmap bitmap = this.bitmap;
            Preconditions.checkNotNull(bitmap, "image must not be null");
            BitmapDescriptor result;
            try {
                BitmapDescriptorFactoryDelegate factory = BitmapDescriptorFactory.delegate;
                // Fails with a precondition error when the library's factory delegate is null.
                Preconditions.checkNotNull(factory, "IBitmapDescriptorFactory is not initialized");
                ObjectWrapper wrapper = factory.fromBitmap(bitmap);
                result = new BitmapDescriptor(wrapper);
            } catch (RemoteException e) {
                throw new RuntimeRemoteException(e);
            }
            descriptor = result;
        }
        return descriptor;
    }
}
