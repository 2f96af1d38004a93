/*
 * Identifies a tracked location by its kind and an index; equals and hashCode both use exactly
 * those two fields, so it can serve as a hash key. It is Parcelable, writing the index and then
 * the kind's ordinal, which the Parcel constructor reads back in the same order.
 */
package app.place;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Objects;

public class LocationKey implements Parcelable {
    public int index;
    public LocationKind kind;

    public LocationKey() {
        this.index = 0;
        this.kind = LocationKind.eUserLocation; // Some default value
    }

    public LocationKey(LocationKey other) {
        this.index = other.index;
        this.kind = other.kind;
    }

    @Override
    public boolean equals(Object obj) {
        if (!(obj instanceof LocationKey)) return false;
        final LocationKey other = (LocationKey)obj;
        return kind == other.kind && index == other.index;
    }

    @Override
    public int hashCode() {
        return Objects.hash(kind, index);
    }

    public int describeContents() {
        return 0;
    }

    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(index);
        // Kind is stored as its ordinal and restored via LocationKind.values(), so reordering that
        // enum changes what parceled keys decode to.
        dest.writeInt(kind.ordinal());
    }

    public LocationKey(Parcel in) {
        index = in.readInt();
        kind = LocationKind.values()[in.readInt()];
    }

    public static final Parcelable.Creator<LocationKey> CREATOR = new Parcelable.Creator() {
        public LocationKey createFromParcel(Parcel in) {
            return new LocationKey(in);
        }

        public LocationKey[] newArray(int size) {
            return new LocationKey[size];
        }
    };
}
