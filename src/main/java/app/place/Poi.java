/*
 * Represents a point of interest with its name, a located fix carrying an address, its distance
 * and bearing, descriptive text and a DataSource, and supports sorting, display and parceling.
 * compareTo orders by distance and then by name. toString builds a multi-line label from name,
 * address, the extra text when AppSettings enables unconfirmed POIs, and description. The private
 * Parcel constructor reads fields in exactly the order writeToParcel writes them, with wheelchair
 * passing through the ApiStatus ordinal mapping both ways.
 */
package app.place;

import android.os.Parcel;
import android.os.Parcelable;

import enums.ApiStatus;
import settings.AppSettings;

/**
 * Point of interest; sorts by distance, then by name.
 */
public class Poi implements Comparable, Parcelable {
    public String name;
    public LocationFix location;
    public double distance;
    public float bearing;
    public String description;
    public String extra;
    public int wheelchair;
    public DataSource sourceInfo;

    public Poi(String name, LocationFix location, double distance, float bearing, String description,
               DataSource sourceInfo) {
        this.name = name;
        this.location = location;
        this.distance = distance;
        this.bearing = bearing;
        this.description = description;
        this.extra = "";
        // New points start with empty extra text and wheelchair value 1.
        this.wheelchair = 1;
        this.sourceInfo = sourceInfo;
    }

    private Poi(Parcel parcel) {
        name = parcel.readString();
        location = parcel.readParcelable(LocationFix.class.getClassLoader());
        distance = parcel.readDouble();
        bearing = parcel.readFloat();
        description = parcel.readString();
        extra = parcel.readString();
        // Maps the stored ordinal back through ApiStatus.wheelchairAccessibilityValues(), so it
        // must agree with ApiStatus.ordinal used when writing.
        wheelchair = ApiStatus.wheelchairAccessibilityValues()[parcel.readInt()];
        sourceInfo = parcel.readParcelable(DataSource.class.getClassLoader());
    }

    /**
     * Joins the coordinates with Java's default double text form, e.g. 1.5 and 2.5 with "," give
     * "1.5,2.5".
     */
    public String formatCoordinates(String separator) {
        return location.getLatitude() + separator + location.getLongitude();
    }

    @Override
    public int compareTo(Object o) {
        // Comparing against anything that is not a Poi throws ClassCastException.
        final Poi other = (Poi) o;
        // Lower distance sorts first, and equal distances fall back to name, so ties order
        // alphabetically.
        // A null name throws.
        return (distance < other.distance) ? -1 : ((distance > other.distance) ? 1 : name.compareTo(other.name));
    }

    /**
     * Each part after the name gets a leading newline only if non-empty. Example: name "N", empty
     * address, extra hidden by settings, description "D" give "N\nD".
     */
    @Override
    public String toString() {
        final String address = location.address.toString();
        return name
                + (address.length() > 0 ? "\n" : "")
                + address
                + (AppSettings.getInstance().showUnconfirmedPOIs ?
                        ((extra.length() > 0 ? "\n" : "") + extra) :
                        "")
                + ((description.length() <= 0) ? "" : "\n")
                + description;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(name);
        dest.writeParcelable(location, flags);
        dest.writeDouble(distance);
        dest.writeFloat(bearing);
        dest.writeString(description);
        dest.writeString(extra);
        // Wheelchair is stored as its ApiStatus ordinal, not as the raw int.
        dest.writeInt(ApiStatus.ordinal(wheelchair));
        dest.writeParcelable(sourceInfo, flags);
    }

    public static final Parcelable.Creator<Poi> CREATOR = new Parcelable.Creator() {
        public Poi createFromParcel(Parcel in) {
            return new Poi(in);
        }

        public Poi[] newArray(int size) {
            return new Poi[size];
        }
    };
}
