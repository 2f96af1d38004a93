/*
 * Fetches fuel prices for a list of stations in the background and attaches them to those stations
 * on the main thread. doInBackground queries the price service once for a radius covering all
 * stations and parses the reply into location and price-text pairs. onPostExecute then gives each
 * not-yet-handled station the price of the first parsed location within 100 metres and notifies
 * the manager's listeners.
 */
package app.fuel;

import android.location.Location;
import android.os.AsyncTask;
import android.util.Pair;

import com.google.firebase.perf.network.FirebasePerfUrlConnection;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;

import app.place.Poi;
import app.place.UpdateType;
import app.fuelprice.StationParser;
import app.error.ErrorReporter;
import app.place.DataSource;

public class StationPriceTask extends AsyncTask<Void, Void, ArrayList<Pair<Location, String> > > {
    public final ArrayList<Poi> stations;
    public final PoiManager.PoiFetchTask fetchTask;
    public StationPriceTask(PoiManager.PoiFetchTask fetchTask, ArrayList<Poi> stations) {
        this.fetchTask = fetchTask;
        this.stations = stations;
    }

    public ArrayList<Pair<Location, String> > doInBackground(Void... arguments) {
        HttpURLConnection urlConnection = null;
        ArrayList<Pair<Location, String>> prices = null;
        try {
            // search radius in km: the last station's value in metres, plus one km
            URL url = new URL(PoiManager.PoiFetchTask.buildTankerkoenigUrl(fetchTask, stations.get(stations.size() - 1).distance / 1000.0 + 1.0));
            urlConnection = (HttpURLConnection) FirebasePerfUrlConnection.instrument(url.openConnection());

            StationParser parser = new StationParser(4);
            prices = parser.parseStations(new BufferedInputStream(urlConnection.getInputStream()));
        } catch (IOException ex) {
            ErrorReporter.getInstance().report(ex);
            if (urlConnection != null) {
                ErrorReporter.getInstance().logErrorStream(urlConnection.getErrorStream());
            }
        } finally {
            // Runs on success and failure alike, so the connection is always released.
            if (urlConnection != null) {
                urlConnection.disconnect();
            }
        }
        return prices;
    }

    public void onPostExecute(ArrayList<Pair<Location, String> > prices) {
        super.onPostExecute(prices);
        for (Poi station: stations) {
            // A missing flag reads as 0, so only stations never handled before pass; setting 1
            // makes later runs skip them.
            if (DataSource.APIFetchStatus.values()[station.sourceInfo.extras.getInt("eTankerkoenigAPI", 0)].ordinal() == 0) {
                station.sourceInfo.extras.putInt("eTankerkoenigAPI", 1);
                if (prices != null) {
                    for (Pair<Location, String> price: prices) {
                        // distanceTo returns metres; the break keeps the first match within 100 m,
                        // not the nearest.
                        if (station.location.distanceTo(price.first) < 100) {
                            station.description = price.second;
                            break;
                        }
                    }
                }
            }
        }
        fetchTask.manager.notifyListeners(UpdateType.eDetailsChange);
    }
}
