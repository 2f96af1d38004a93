/*
 * Holds a postal address as five strings plus a modified flag, with a one-line and a two-line
 * display form and Parcelable support for passing it between Android components. The constructors
 * give an empty address, one built from parts, or a field-by-field copy. Parceling writes the five
 * strings in a fixed order and CREATOR reads them back in that order; the modified flag is not
 * parceled, so a restored address always starts unmodified.
 */
package app.place;

import android.os.Parcel;
import android.os.Parcelable;

public class Address implements Parcelable {
    public String street;
    public String houseNumber;
    public String postcode;
    public String city;
    public String country;
    public boolean modified;

    public Address() {
        street = "";
        houseNumber = "";
        postcode = "";
        city = "";
        country = "";
        modified = false;
    }

    public Address(String street, String houseNumber, String postcode, String city, String country) {
        this.street = street;
        this.houseNumber = houseNumber;
        this.postcode = postcode;
        this.city = city;
        this.country = country;
        this.modified = false;
    }

    public Address(Address other) {
        this.street = other.street;
        this.houseNumber = other.houseNumber;
        this.postcode = other.postcode;
        this.city = other.city;
        this.country = other.country;
        this.modified = other.modified;
    }

    /**
     * The house number is not required: an address with street, postcode, city and country filled
     * counts as complete even without it.
     */
    public boolean isComplete() {
        return (!postcode.equals("") &&
                !city.equals("") &&
                !street.equals("") &&
                !country.equals(""));
    }

    /**
     * A comma appears only when both parts are non-empty: street "S" and city "C" give "S, C",
     * while an empty street gives just "C".
     */
    public String getShortAddress() {
        return street + ((street.length() > 0 && city.length() > 0) ? ", " : "") + city;
    }

    @Override
    public String toString() {
        // Example: street "S", number "5", postcode "P", city "C" give "S 5\nP C"; with an empty
        // street the newline is dropped and only "P C" remains.
        final String street = this.street +
                ((this.street.length() > 0 && houseNumber.length() > 0) ? (" " + houseNumber) : "");
        final String city = this.postcode +
                ((this.postcode.length() > 0 && this.city.length() > 0) ? " " : "") +
                this.city;

        return street + ((street.length() > 0) ? "\n" : "") + city;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order here must match the read order in createFromParcel.
        dest.writeString(street);
        dest.writeString(houseNumber);
        dest.writeString(postcode);
        dest.writeString(city);
        dest.writeString(country);
    }

    public static final Parcelable.Creator<Address> CREATOR = new Parcelable.Creator() {
        public Address createFromParcel(Parcel in) {
            return new Address(
                    in.readString(),
                    in.readString(),
                    in.readString(),
                    in.readString(),
                    in.readString()
            );
        }

        public Address[] newArray(int size) {
            return new Address[size];
        }
    };
}
