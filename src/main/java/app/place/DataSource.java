/*
 * Records where a point of interest's data came from: an int source code, the query used, a
 * reference, and an extras bundle that holds per-API fetch status under each API's name. toString
 * names the source and joins query and reference with slashes. Parceling writes the source as its
 * ApiStatus ordinal followed by the other three fields, and CREATOR reads them back in the same
 * order.
 */
package app.place;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import enums.ApiStatus;

public class DataSource implements Parcelable {
    /** State of a fetch from another API for a POI, kept in extras under the API's name. */
    public enum APIFetchStatus {
        // Not fetched yet
        eSkipped,
        // Fetch done, whatever its result
        eRequested
    }

    public int source;
    public String query;
    public String reference;
    public Bundle extras;

    public DataSource(int source, String query, String reference, Bundle extras) {
        this.source = source;
        this.query = query;
        this.reference = reference;
        this.extras = extras;
    }

    @Override
    public String toString() {
        final StringBuilder result = new StringBuilder();
        // Only ordinals 0 to 3 get a name; any other value appends nothing, so the text starts
        // directly with " / ".
        switch (ApiStatus.ordinal(source)) {
            case 0:
                result.append("Unknown");
                break;
            case 1:
                result.append("OverpassAPI");
                break;
            case 2:
                result.append("PlacesAPI");
                break;
            case 3:
                result.append("LocalDB");
                break;
        }
        // Empty query or reference is shown as "-", e.g. query "q" and empty reference give "... /
        // q / -".
        result.append(" / ").append(!query.isEmpty() ? query : "-");
        result.append(" / ").append(!reference.isEmpty() ? reference : "-");
        return result.toString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Reading back indexes ApiStatus.sourceValues() with this ordinal, so the two mappings
        // must agree for the source to survive a round trip.
        dest.writeInt(ApiStatus.ordinal(source));
        dest.writeString(query);
        dest.writeString(reference);
        dest.writeBundle(extras);
    }

    public static final Parcelable.Creator<DataSource> CREATOR = new Parcelable.Creator() {
        public DataSource createFromParcel(Parcel in) {
            return new DataSource(
                    ApiStatus.sourceValues()[in.readInt()],
                    in.readString(),
                    in.readString(),
                    in.readBundle()
            );
        }

        public DataSource[] newArray(int size) {
            return new DataSource[size];
        }
    };
}
