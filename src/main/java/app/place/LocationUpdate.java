/*
 * Reports which location changed, by its LocationKey, together with an int type code. Parceling
 * writes the key and then the type as its ApiStatus ordinal; the Parcel constructor reads the key
 * first and maps the ordinal back through ApiStatus.updateTypeValues().
 */
package app.place;

import android.os.Parcel;
import android.os.Parcelable;

import enums.ApiStatus;

public class LocationUpdate implements Parcelable {
    // Key of changed location
    public final LocationKey key;
    public int type;

    public LocationUpdate(LocationKey key, int type) {
        this.key = key;
        this.type = type;
    }

    public int describeContents() {
        return 0;
    }

    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(key, flags);
        dest.writeInt(ApiStatus.ordinal(type));
    }

    public LocationUpdate(Parcel in) {
        key = in.readParcelable(LocationKey.class.getClassLoader());
        // Relies on updateTypeValues() being indexed by the same ordinal that writeToParcel
        // stores.
        type = ApiStatus.updateTypeValues()[in.readInt()];
    }

    public static final Parcelable.Creator<LocationUpdate> CREATOR = new Parcelable.Creator() {
        public LocationUpdate createFromParcel(Parcel in) {
            return new LocationUpdate(in);
        }

        public LocationUpdate[] newArray(int size) {
            return new LocationUpdate[size];
        }
    };
}
