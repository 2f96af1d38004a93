package app.fuelprice;

import android.location.Location;
import android.util.Pair;

import app.error.ErrorReporter;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class StationParser {
    public StationParser(int ignored) {}

    /**
     * Empty or "null" prices render as "-". Any other unparsable text makes Double.parseDouble
     * throw, and that aborts this station's entry.
     */
    public String formatPrice(String type, String priceStr) {
        String formattedPrice = "-";

        // Check if price string is non-empty and not the text "null"
        if (!priceStr.isEmpty() && !priceStr.equalsIgnoreCase("null")) {
            // Convert the last digit to superscript and append the euro symbol
            formattedPrice = toSuperscript(String.format(Locale.getDefault(), "%.3f", Double.parseDouble(priceStr))) + "€";
        }

        // Append the price type and the formatted price value
        return type + ": " + formattedPrice;
    }

    /**
     * Parses station data from a JSON InputStream and returns a list of station location-price pairs.
     *
     * @param inputStream the InputStream containing the JSON data
     * @return a list of station location-price pairs
     * @throws IOException if an I/O error occurs
     */
    public ArrayList<Pair<Location, String>> parseStations(InputStream inputStream) throws IOException {
        // Malformed JSON or a missing "stations" array is reported, and a list with whatever was
        // parsed so far is returned, which is possibly empty.
        ArrayList<Pair<Location, String>> stationsInfo = new ArrayList<Pair<Location, String>>();

        try (InputStreamReader reader = new InputStreamReader(inputStream)) {
            StringBuilder stringBuilder = new StringBuilder();
            char[] buffer = new char[1024];
            int length;
            while ((length = reader.read(buffer)) != -1) {
                stringBuilder.append(buffer, 0, length);
            }
            JSONObject jsonResponse = new JSONObject(stringBuilder.toString());
            JSONArray stations = jsonResponse.getJSONArray("stations");

            for (int i = 0; i < stations.length(); i++) {
                // A bad station, such as one with no lat or lng or a non-numeric value, is
                // reported and skipped, so the other stations are still returned.
                try {
                    JSONObject station = stations.getJSONObject(i);

                    // Parse latitude and longitude
                    String stationLatitudeStr = station.getString("lat");
                    String stationLongitudeStr = station.getString("lng");
                    // optString yields "" for a missing fuel, and formatPrice turns that into "-".
                    String e5Str = station.optString("e5");
                    String e10Str = station.optString("e10");
                    String dieselStr = station.optString("diesel");

                    Location stationLocation = new Location("tankerkoenigAPI");
                    stationLocation.setLatitude(Double.parseDouble(stationLatitudeStr));
                    stationLocation.setLongitude(Double.parseDouble(stationLongitudeStr));

                    // Example result: "E5: 1.75⁹€ / E10: - / Diesel: 1.62⁹€".
                    String priceInfo = formatPrice("E5", e5Str) + " / " +
                            formatPrice("E10", e10Str) + " / " +
                            formatPrice("Diesel", dieselStr);

                    stationsInfo.add(new Pair<Location, String>(stationLocation, priceInfo));
                } catch (Exception e) {
                    ErrorReporter.getInstance().report(e);
                }
            }
            // The reader is closed on every path, and an IOException propagates to the caller.
        } catch (JSONException jsonException) {
            ErrorReporter.getInstance().report(jsonException);
        }

        return stationsInfo;
    }

    /**
     * Replaces the last character of the text with its superscript form if it is a digit.
     *
     * @param text the input string ending in a digit
     * @return the string with its last digit in superscript, or the input unchanged
     */
    public String toSuperscript(String text) {
        // Keep everything but the last character; the last digit becomes superscript
        String digits = text.substring(0, text.length() - 1);
        // An empty text throws StringIndexOutOfBoundsException here.
        char lastDigit = text.charAt(text.length() - 1);

        switch (lastDigit) {
            case '0':
                digits += "\u2070";
                break;
            case '1':
                digits += "\u00B9";
                break;
            case '2':
                digits += "\u00B2";
                break;
            case '3':
                digits += "\u00B3";
                break;
            case '4':
                digits += "\u2074";
                break;
            case '5':
                digits += "\u2075";
                break;
            case '6':
                digits += "\u2076";
                break;
            case '7':
                digits += "\u2077";
                break;
            case '8':
                digits += "\u2078";
                break;
            case '9':
                digits += "\u2079";
                break;
            // If the last character is not a digit, the whole text is returned unchanged and
            // nothing is dropped.
            default:
                return text;
        }
        return digits;
    }
}
