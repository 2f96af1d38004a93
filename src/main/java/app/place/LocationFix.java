package app.place;

import android.location.Location;
import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.maps.model.LatLng;

/**
 * Location extended with a postal address; the address travels with the fix when parcelled.
 */
public class LocationFix extends Location {
    public Address address;

    public LocationFix(Location location) {
        super(location);
        this.address = new Address();
    }

    public LocationFix(Location location, Address address) {
        super(location);
        this.address = address;
    }

    public LocationFix(Address address) {
        super(new Location(""));
        this.address = address;
    }

    public LatLng toLatLng() {
        return new LatLng(getLatitude(), getLongitude());
    }

    /**
     * Order matters: a much newer fix wins regardless of accuracy, then a clearly more accurate
     * one. A null other always loses.
     */
    public boolean isBetterThan(final LocationFix other) {
        if (other == null) return true;

        // 1. Check if the new GPS fix is more than 5 minutes newer than other location.
        final boolean isSignificantlyNewer = getTime() > other.getTime() + 300000L;
        if (isSignificantlyNewer) return true;

        // 2. Check if the new GPS fix is more than 10m more accurate than the other location.
        final boolean isMoreAccurate = getAccuracy() + 10.0f < other.getAccuracy();
        if (isMoreAccurate) return true;

        // 3. Accuracies are the same (within 1m) or accuracy is good, the fix is more than a second newer
        //    and not within 10m of the other location.
        final boolean isSameOrGoodAccuracy = (int) getAccuracy() == (int) other.getAccuracy()
                || (hasAccuracy() && getAccuracy() < 20.0f);
        // Accuracies are compared truncated to whole meters, so 4.2 and 4.9 count as equal. The
        // fix must also be over 1000 ms newer and at least 10 m away.
        return isSameOrGoodAccuracy && getTime() > other.getTime() + 1000L && !(distanceTo(other) < 10.0f);
    }

    /**
     * True while the fix is at most five minutes (300000 ms) old by the device clock.
     */
    public boolean isRecent() {
        return System.currentTimeMillis() <= getTime() + 300000L;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        super.writeToParcel(parcel, flags);
        parcel.writeParcelable(address, flags);
    }

    public static final Parcelable.Creator<LocationFix> CREATOR = new Parcelable.Creator() {
        public LocationFix createFromParcel(Parcel in) {
            return new LocationFix(
                    Location.CREATOR.createFromParcel(in),
                    (Address) in.readParcelable(Address.class.getClassLoader())
            );
        }

        public LocationFix[] newArray(int size) {
            return new LocationFix[size];
        }
    };

    public int describeContents() {
        return 0;
    }

}
