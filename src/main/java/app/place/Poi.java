package app.place;

import android.os.Parcel;
import android.os.Parcelable;

import enums.ApiStatus;
import settings.AppSettings;

/**
 * Point of interest; sorts by rank, then by name.
 */
public class Poi implements Comparable, Parcelable {
    public String name;
    public LocationFix location;
    public double rank;
    public float score;
    public String description;
    public String extra;
    public int wheelchair;
    public DataSource sourceInfo;

    public Poi(String name, LocationFix location, double rank, float score, String description,
               DataSource sourceInfo) {
        this.name = name;
        this.location = location;
        this.rank = rank;
        this.score = score;
        this.description = description;
        this.extra = "";
        // Default wheelchair code for new entries.
        this.wheelchair = 1;
        this.sourceInfo = sourceInfo;
    }

    private Poi(Parcel parcel) {
        name = parcel.readString();
        location = parcel.readParcelable(LocationFix.class.getClassLoader());
        rank = parcel.readDouble();
        score = parcel.readFloat();
        description = parcel.readString();
        extra = parcel.readString();
        // Must mirror writeToParcel's field order exactly; wheelchair goes through the ApiStatus
        // ordinal mapping.
        wheelchair = ApiStatus.wheelchairAccessibilityValues()[parcel.readInt()];
        sourceInfo = parcel.readParcelable(DataSource.class.getClassLoader());
    }

    public String formatCoordinates(String separator) {
        return location.getLatitude() + separator + location.getLongitude();
    }

    @Override
    public int compareTo(Object o) {
        final Poi other = (Poi) o;
        // Lower rank sorts first, and equal ranks fall back to name, so ties order alphabetically.
        // A null name throws.
        return (rank < other.rank) ? -1 : ((rank > other.rank) ? 1 : name.compareTo(other.name));
    }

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
        dest.writeDouble(rank);
        dest.writeFloat(score);
        dest.writeString(description);
        dest.writeString(extra);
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
