/*
 * Reads a whole Places nearby-search response into memory, then builds one Poi for each entry of
 * its results array. Each Poi gets its position from geometry.location, an address split from the
 * vicinity text, the first place type found in CATEGORIES as its category, and distance and
 * bearing measured from the center fix. A progress callback follows each finished Poi. Any JSON
 * error drops everything parsed so far and yields an empty list, and the input stream is closed on
 * every path.
 */
package app.poi;

import android.content.Context;
import android.location.Location;
import android.os.Bundle;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.brisaria.AsyncCallback;
import app.error.ErrorReporter;
import app.place.Address;
import app.place.DataSource;
import app.place.LocationFix;
import app.place.Poi;

/**
 * Parses a Google Places nearby search answer (JSON) into points of interest, the twin of
 * PoiParser: name, position, the vicinity as street and city, wheelchair access and the category
 * from the place types, with the distance and bearing from the center.
 */
public class PlacesParser {
    // Places types and the categories PoiParser gives the same places; other types give "default"
    private static final Map<String, String> CATEGORIES = new HashMap<>();

    static {
        // Several types share one category, so a bank and an ATM both give atm, and the lookup
        // matches the exact type string.
        CATEGORIES.put("atm", "atm");
        CATEGORIES.put("bank", "atm");
        CATEGORIES.put("church", "church");
        CATEGORIES.put("place_of_worship", "church");
        CATEGORIES.put("meal_takeaway", "ff");
        CATEGORIES.put("gas_station", "fuel");
        CATEGORIES.put("parking", "parking");
        CATEGORIES.put("pharmacy", "pharmacy");
        CATEGORIES.put("restaurant", "restaurant");
        CATEGORIES.put("tourist_attraction", "attraction");
        CATEGORIES.put("campground", "camping");
        CATEGORIES.put("rv_park", "camping");
        CATEGORIES.put("lodging", "hotel");
        CATEGORIES.put("bakery", "bakery");
        CATEGORIES.put("supermarket", "shop");
        CATEGORIES.put("drugstore", "shop");
        CATEGORIES.put("museum", "history");
    }

    private final LocationFix center;
    private final AsyncCallback progress;

    public PlacesParser(Context context, LocationFix center, AsyncCallback progress) {
        this.center = center;
        this.progress = progress;
    }

    public ArrayList<Poi> parse(InputStream in) throws IOException {
        ArrayList<Poi> pois = new ArrayList<>();
        try {
            // The text is decoded as UTF-8 and collected in chunks of 1024 chars, because
            // JSONObject needs the complete text before it can parse.
            InputStreamReader reader = new InputStreamReader(in, StandardCharsets.UTF_8);
            StringBuilder text = new StringBuilder();
            char[] buffer = new char[1024];
            int length;
            while ((length = reader.read(buffer)) != -1) {
                text.append(buffer, 0, length);
            }
            JSONObject answer = new JSONObject(text.toString());
            // optJSONArray gives null when results is missing or not an array, and the loop
            // condition then ends with an empty list instead of an error.
            JSONArray results = answer.optJSONArray("results");
            for (int i = 0; results != null && i < results.length(); i++) {
                JSONObject result = results.getJSONObject(i);
                // geometry, location, lat, lng and name are required, because getJSONObject,
                // getDouble and getString throw JSONException when they are absent, and that
                // aborts the whole parse.
                JSONObject position = result.getJSONObject("geometry").getJSONObject("location");
                Location location = new Location("places");
                location.setLatitude(position.getDouble("lat"));
                location.setLongitude(position.getDouble("lng"));
                // The vicinity reads "street, city"
                String vicinity = result.optString("vicinity");
                // Example: "Main St 5, Oldtown" has its last ", " at index 9, giving street "Main
                // St 5" and city "Oldtown". With no comma the whole text becomes the city and the
                // street stays empty, and lastIndexOf keeps any earlier commas in the street.
                int comma = vicinity.lastIndexOf(", ");
                Address address = new Address(comma < 0 ? "" : vicinity.substring(0, comma), "", "",
                        vicinity.substring(comma < 0 ? 0 : comma + 2), "");
                String category = "default";
                JSONArray types = result.optJSONArray("types");
                // The loop stops at the first type that has a mapping, so the order of types
                // decides: ["bakery","store"] gives bakery, and a list with no mapped type keeps
                // default.
                for (int t = 0; types != null && t < types.length() && category.equals("default"); t++) {
                    category = CATEGORIES.getOrDefault(types.getString(t), "default");
                }
                // A missing place_id becomes an empty string through optString, and each
                // DataSource gets its own new Bundle.
                Poi poi = new Poi(result.getString("name"), new LocationFix(location, address),
                        center.distanceTo(location), center.bearingTo(location), "",
                        new DataSource(3, result.optString("place_id"), category, new Bundle()));
                // The field is set only when the key exists, true giving 2 and false giving 4, so
                // an absent key leaves the Poi's own default.
                if (result.has("wheelchair_accessible_entrance")) {
                    poi.wheelchair = result.getBoolean("wheelchair_accessible_entrance") ? 2 : 4;
                }
                pois.add(poi);
                // This is called once for each place after it has been added, so the number of
                // callbacks equals the number of places parsed.
                progress.publishRunning();
            }
        } catch (JSONException e) {
            // Like a malformed OSM answer, a malformed answer gives an empty list.
            ErrorReporter.getInstance().report(e);
            // A fresh list is returned so that partial results are dropped, and the finally block
            // still closes the stream.
            return new ArrayList<>();
        } finally {
            in.close();
        }
        return pois;
    }
}
