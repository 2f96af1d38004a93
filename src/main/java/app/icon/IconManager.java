/*
 * Picks the list drawable and map-pin bitmap for each point of interest and keeps a list of name
 * and country rules with their rendered icons. The constructor loads rules from a downloaded or
 * bundled XML config, then starts a background download whose completion reloads them. getIcon
 * either returns per-source bundled resources or scans the rules in order, rendering icons on
 * first use and appending a generated rule for any name no rule matches. The icons list is read,
 * appended and replaced without locking, and loadConfig runs both from the constructor and from
 * onPostExecute on the main thread.
 */
package app.icon;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.preference.PreferenceManager;
import android.util.Pair;

import country.CountryKey;

import com.google.firebase.perf.network.FirebasePerfUrlConnection;

import app.util.AppPackageUtils;
import app.util.ColorUtils;
import app.util.MapUtils;

import app.fuel.PoiManager;

import app.place.MarkerDefinition;
import app.place.MarkerIcon;
import app.place.MarkerStyle;
import app.place.Poi;
import app.place.UpdateType;

import de.alratia.aroundme.R;

import app.error.ErrorReporter;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.regex.Pattern;

@SuppressLint("StaticFieldLeak")
public class IconManager {

    public static IconManager instance;

    public final Context context;
    public final float density;
    public final MarkerIcon defaultIcon;
    public final ArrayList<Pair<MarkerDefinition, MarkerIcon>> icons = new ArrayList<>();


    /**
     * Throws rather than creating an instance, so instance must already be assigned before the
     * first call.
     */
    public static IconManager getInstance() {
        if (instance == null) {
            throw new IllegalArgumentException("IconManager.initInstance() must be called before IconManager.getInstance()");
        }
        return instance;
    }


    public IconManager(Context context) {
        this.context = context;
        density = context.getResources().getDisplayMetrics().density;
        defaultIcon = new MarkerIcon(
                context.getResources().getDrawable(R.drawable.icon_list_default, context.getTheme()),
                BitmapFactory.decodeResource(context.getResources(), R.drawable.icon_pin_default));
        // The local config is loaded synchronously first so rules are usable at once; the download
        // may later replace it.
        loadConfig();
        new IconConfigDownloader().execute();
    }


    public MarkerIcon getIcon(final Poi poi) {
        final boolean preferGeneric = PreferenceManager.getDefaultSharedPreferences(context).
                getBoolean(context.getResources().getString(R.string.use_generic_icons_key),
                        context.getResources().getBoolean(R.bool.use_generic_icons_default_val));
        // With the generic-icons preference off, only the app for which isAroundMeApp holds looks
        // up resources named icon_list_ plus the source reference; any other app gets the default
        // icon. An unknown name resolves to identifier 0, whose getDrawable throws
        // NotFoundException, which is reported before falling back to the default.
        if (!preferGeneric) {
            if (AppPackageUtils.isAroundMeApp(context)) {
                try {
                    final int listRes = context.getResources().getIdentifier(
                            "icon_list_" + poi.sourceInfo.reference, "drawable", context.getPackageName());
                    final int pinRes = context.getResources().getIdentifier(
                            "icon_pin_" + poi.sourceInfo.reference, "drawable", context.getPackageName());
                    return new MarkerIcon(
                            context.getResources().getDrawable(listRes, context.getTheme()),
                            BitmapFactory.decodeResource(context.getResources(), pinRes));
                } catch (Resources.NotFoundException e) {
                    ErrorReporter.getInstance().report(e);
                    return defaultIcon;
                }
            }
            return defaultIcon;
        }

        // Rules are tried in list order and the first whose country and name patterns both find a
        // match wins; its drawable and bitmap are built on first use and cached in that rule's
        // MarkerIcon.
        for (Pair<MarkerDefinition, MarkerIcon> p : icons) {
            if (p.first.key.countryPattern.matcher(poi.location.address.country).find() && p.first.key.namePattern.matcher(poi.name).find()) {
                if (p.second.drawable == null || p.second.bitmap == null) {
                    final Drawable listDrawable = new CircleIconDrawable(context, p.first.style);
                    final Bitmap pinBitmap = MapUtils.renderDrawableToBitmap(context, p.first.style);
                    p.second.drawable = listDrawable;
                    p.second.bitmap = pinBitmap;
                }
                return p.second;
            }
        }

        // No rule matched, so a rule for exactly this name in any country is generated and
        // appended, and later calls with the same name reuse it. The text is the upper-cased first
        // letter, or empty for an empty name, and the color is picked by the name's hash; with a
        // 10-color palette a hash of 1234 would pick entry 4.
        final CountryKey key = new CountryKey(".*", "^" + Pattern.quote(poi.name) + "$");
        final MarkerStyle style = new MarkerStyle(
                poi.name.isEmpty() ? "" : poi.name.substring(0, 1).toUpperCase(),
                ColorUtils.PALETTE[(Math.abs(poi.name.hashCode()) % ColorUtils.PALETTE.length)]);
        final MarkerIcon icon = new MarkerIcon(new CircleIconDrawable(context, style), MapUtils.renderDrawableToBitmap(context, style));

        icons.add(new Pair<>(new MarkerDefinition(key, style), icon));
        return icon;
    }


    public final void loadConfig() {
        try {
            // The downloaded file in the app files directory takes precedence over the bundled
            // asset; with neither present the rule list ends up empty.
            ArrayList<MarkerDefinition> newIcons = new ArrayList<>();
            File iconConfigFile = new File(context.getFilesDir() + File.separator + "iconconfig.xml");
            if (iconConfigFile.exists()) {
                newIcons = new IconConfigParser(10).parse(new FileInputStream(iconConfigFile));
            } else {
                List<String> assets = Arrays.asList(context.getAssets().list(""));
                if (assets.contains("iconconfig.xml")) {
                    newIcons = new IconConfigParser(10).parse(context.getAssets().open("iconconfig.xml"));
                }
            }
            // Clearing comes only after reading succeeded, so an IOException raised earlier leaves
            // the previous rules in place. It also drops generated rules and cached icons; each
            // new rule starts with an empty MarkerIcon that getIcon fills on its first match.
            icons.clear();
            for (MarkerDefinition d : newIcons) {
                icons.add(new Pair<>(d, new MarkerIcon(null, null)));
            }
            // notify PoiManager listeners about the full change
            final PoiManager pm = PoiManager.getInstance();
            if (pm.userLocationTask == null && pm.searchTask == null) { // ... but only if there are no other pending tasks
                pm.notifyListeners(UpdateType.eFullChange);
            }
        } catch (IOException e) {
            ErrorReporter.getInstance().report(e);
        }
    }

    @SuppressLint("StaticFieldLeak")
    public class IconConfigDownloader extends AsyncTask<Void, Void, Void> {
        @Override
        public Void doInBackground(Void... input) {
            InputStream inputStream = null;
            OutputStream outputStream = null;
            HttpURLConnection urlConnection = null;
            try {
                // The flavor name sits between the configured base URL and a fixed suffix, so a
                // flavor named demo requests the base followed by demo-iconconfig.xml.
                final URL url = new URL(context.getString(R.string.icon_config_base_url) + AppPackageUtils.getFlavorName(context) +
                        "-iconconfig.xml");

                urlConnection = (HttpURLConnection) FirebasePerfUrlConnection.instrument(url.openConnection());
                inputStream = new BufferedInputStream(urlConnection.getInputStream());
                // Writes to a file of its own, which replaces the one loadConfig reads only once
                // the download is complete.
                File partFile = new File(context.getFilesDir() + File.separator + "iconconfig.xml.part");
                outputStream = new FileOutputStream(partFile);

                int bytesRead = -1;
                byte[] buffer = new byte[1024];
                // Copies in 1 KB chunks until read returns -1 at the end of the stream.
                while ((bytesRead = inputStream.read(buffer)) != -1) {
                    outputStream.write(buffer, 0, bytesRead);
                }
                outputStream.flush();
                outputStream.close();
                // Only a fully copied file is renamed onto iconconfig.xml; an exception during the
                // copy leaves the previous config file untouched.
                partFile.renameTo(new File(context.getFilesDir() + File.separator + "iconconfig.xml"));
            } catch (IOException e) {
                // failures before the download has started are ignored
                if (inputStream != null) {
                    ErrorReporter.getInstance().report(e);
                }
            } catch (Exception e) {
                // Exceptions other than IOException are reported no matter how far the download
                // got.
                ErrorReporter.getInstance().report(e);
            } finally {
                // Cleanup runs on every path; an IOException while closing is reported but not
                // rethrown.
                try {
                    if (inputStream != null) inputStream.close();
                    if (urlConnection != null) urlConnection.disconnect();
                    if (outputStream != null) outputStream.close();
                } catch (IOException e) {
                    ErrorReporter.getInstance().report(e);
                }
            }
            return null;
        }


        @Override
        public void onPostExecute(Void result) {
            super.onPostExecute(result);
            // Runs after the download whether it succeeded or not; after a failure it just reloads
            // whatever config file is already present.
            loadConfig();
        }
    }
}
