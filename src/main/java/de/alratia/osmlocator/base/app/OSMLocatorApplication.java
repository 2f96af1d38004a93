/*
 * Creates the app-wide singleton managers once per process at startup and then applies the theme.
 * Each manager is guarded by a null check, so an instance that already exists in the process is
 * kept. The error reporter is created first so that the logcat clear right after it can report its
 * own failure. On a watch device theme mode 2 is forced; otherwise the mode comes from the stored
 * theme preference, falling back to the default theme value.
 */
package de.alratia.osmlocator.base.app;

import android.app.Application;
import android.content.Context;
import android.preference.PreferenceManager;

import app.billing.BillingManager;
import consent.ConsentManager;
import app.poidb.PoiDbAdapter;
import app.error.ErrorReporter;
import firebase.FirebaseManager;
import app.fuel.PoiManager;
import app.icon.IconManager;
import settings.AppSettings;
import theme.ThemeManager;
import app.util.AppPackageUtils;
import app.util.AppPreferences;

import de.alratia.aroundme.R;

import java.io.IOException;

public class OSMLocatorApplication extends Application {
    @Override
    public void onCreate() {
        super.onCreate();

        Context context = getApplicationContext();

        // Init app managers and adapters in app context

        if (ErrorReporter.instance == null) {
            // getInstance() in the catch below depends on this assignment having already happened.
            ErrorReporter.instance = new ErrorReporter(context);
            // Clear the log buffer
            try {
                // Clearing the buffer at process start means a later logcat dump, such as the one
                // sent by the log preference, only holds lines written after this point.
                Runtime.getRuntime().exec("logcat -c");
            } catch (IOException e) {
                ErrorReporter.getInstance().report(e);
            }
        }

        // Only the cash locator variant gets a database adapter, and it is created at most once
        // per process.
        if (AppPackageUtils.isCashLocatorApp(context) && PoiDbAdapter.instance == null) {
            PoiDbAdapter.instance = new PoiDbAdapter(context);
        }

        if (ConsentManager.instance == null) {
            ConsentManager.instance = new ConsentManager(context);
        }
        if (FirebaseManager.instance == null) {
            FirebaseManager.instance = new FirebaseManager(context);
        }

        if (PoiManager.instance == null) {
            PoiManager.instance = new PoiManager(context);
        }
        if (BillingManager.instance == null) {
            BillingManager.instance = new BillingManager(context);
        }
        // Recreate the icon manager when the display density changed
        IconManager iconManager = IconManager.instance;
        // The float density is compared exactly. A change such as 2.0 to 3.0 builds a new icon
        // manager, while an equal density keeps the cached one.
        if (iconManager == null || iconManager.density != context.getResources().getDisplayMetrics().density) {
            IconManager.instance = new IconManager(context);
        }
        if (AppSettings.instance == null) {
            AppSettings.instance = new AppSettings(context);
        }

        // Theme
        ThemeManager.applyTheme(
                context.getPackageManager().hasSystemFeature("android.hardware.type.watch")
                        ? 2
                        : AppPreferences.getThemeMode(context,
                        PreferenceManager.getDefaultSharedPreferences(context)
                                .getString(context.getResources().getString(R.string.theme_key),
                                        context.getResources().getString(R.string.value_theme_default))));
    }
}
