/*
 * Finds an image near a POI and shows it in a WebView. When the view is created, a background task
 * turns the POI location into zoom-14 tile coordinates, fetches that tile from the configured API
 * URL and asks NearestImageFinder for the nearest image id. Back on the main thread the progress
 * bar is hidden. Then either an HTML template filled with the id and access token is loaded into
 * the WebView, or the empty view is shown when no id came back. Both the menu item and the
 * contribute button open the contribution action.
 */
package app.map.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;

import androidx.fragment.app.Fragment;

import actions.PoiActions;

import app.brisaria.NearestImageFinder;
import app.place.Poi;
import app.util.ResourceUtils;
import app.util.TileUtils;

import com.google.firebase.perf.network.FirebasePerfUrlConnection;

import de.alratia.aroundme.R;

import app.error.ErrorReporter;

import kotlin.Triple;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Fragment used for displaying brisaria images close to a POI.
 */
public class BrisariaFragment extends Fragment {

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without this, onCreateOptionsMenu would not be called and the contribute item would not
        // appear.
        setHasOptionsMenu(true);
    }

    @Override
    public void onCreateOptionsMenu(final Menu menu, final MenuInflater inflater) {
        inflater.inflate(R.menu.menu_fragment_brisaria, menu);
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        return inflater.inflate(R.layout.layout_fragment_brisaria, container, false);
    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        // Only the contribute item is handled here; any other item goes to the superclass.
        if (item.getItemId() == R.id.contribute) {
            PoiActions.openContribution(getContext());
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @SuppressLint({"SetJavaScriptEnabled", "StaticFieldLeak"})
    @Override
    public void onViewCreated(final View view, final Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        final WebView webView = view.findViewById(R.id.brisariaWebView);
        final WebSettings webSettings = webView.getSettings();
        // Both settings are applied before anything is loaded, which happens only in
        // onPostExecute.
        webSettings.setJavaScriptEnabled(true);
        webSettings.setDomStorageEnabled(true);

        view.findViewById(R.id.brisariaContributeButton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                PoiActions.openContribution(getContext());
            }
        });


        // The POI comes from the arguments under the key "poi", so the fragment must be created
        // with arguments.
        final Poi poi = getArguments().getParcelable("poi");

        new AsyncTask<Void, Void, String>() {

            private Context context;

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                // The context is captured on the main thread before the background work reads it.
                context = getContext();
            }

            @Override
            protected String doInBackground(final Void... params) {
                HttpURLConnection connection = null;

                try {
                    // tile at zoom level 14
                    final Triple<Integer, Integer, Integer> tileCoordinates = TileUtils.toTileCoordinates(poi.location, 14);

                    // The URL is the base URL followed by the three tile coordinates separated by
                    // slashes, with the access token as a query parameter; the connection is
                    // instrumented for Firebase Performance monitoring.
                    connection = (HttpURLConnection) FirebasePerfUrlConnection.instrument(new URL(context.getString(R.string.brisaria_api_base_url)
                                    + tileCoordinates.getFirst()
                                    + "/" + tileCoordinates.getSecond()
                                    + "/" + tileCoordinates.getThird()
                                    + "?access_token=" + context.getString(R.string.brisaria_api_access_token))
                            .openConnection());

                    // The return value is computed before the finally block runs, so the finder is
                    // done with the stream before the connection is disconnected.
                    return new NearestImageFinder().findNearestImageId(new BufferedInputStream(connection.getInputStream()),
                            tileCoordinates, poi);
                } catch (final IOException error) {
                    // Failures are reported, with the server's error stream logged when a
                    // connection exists, and then fall through to the empty result.
                    ErrorReporter.getInstance().report(error);
                    if (connection != null) {
                        ErrorReporter.getInstance().logErrorStream(connection.getErrorStream());
                    }
                } finally {
                    if (connection != null) {
                        connection.disconnect();
                    }
                }

                // An empty string means no image, and onPostExecute shows the empty view for it.
                return "";
            }

            @Override
            protected void onPostExecute(final String result) {
                super.onPostExecute(result);

                // The progress bar is hidden in both outcomes.
                view.findViewById(R.id.brisariaProgressBar).setVisibility(View.GONE);

                if (!result.isEmpty()) {
                    // The raw template's $imageID$ and $accessToken$ placeholders are replaced
                    // with the found id and the token.
                    final String dataHtml = ResourceUtils.readRawResource(context, R.raw.brisaria_viewer)
                            .replace("$imageID$", result)
                            .replace("$accessToken$", context.getString(R.string.brisaria_api_access_token));

                    webView.loadData(dataHtml, "text/html", "UTF-8");
                    // The WebView is made visible only after its content has been set.
                    webView.setVisibility(View.VISIBLE);
                } else {
                    view.findViewById(R.id.brisariaEmptyView).setVisibility(View.VISIBLE);
                }
            }

        }.execute();
    }
}
