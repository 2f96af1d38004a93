/*
 * Builds a display string from the installed version name plus a basic or pro label chosen by the
 * billing manager's current feature level.
 */
package app.util;

import android.content.Context;
import android.content.pm.PackageManager;

import app.billing.BillingManager;
import app.error.ErrorReporter;
import de.alratia.aroundme.R;

public class AppVersionHelper {
    /**
     * @return version name followed by a space and the "basic" or "pro" label
     */
    public static String getVersionLabel(Context context) {
        try {
            String version = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;

            // Only feature level 1 counts as basic; every other level, including unexpected ones,
            // is labelled pro.
            if (BillingManager.getInstance().getFeatureLevel() == 1) version += " " + context.getString(R.string.basic);
            else version += " " + context.getString(R.string.pro);

            return version;
        } catch (PackageManager.NameNotFoundException e) {
            ErrorReporter.getInstance().report(e);
            // On lookup failure the whole label is replaced by the localized unknown text, with no
            // tier suffix.
            return context.getString(R.string.unknown);
        }
    }
}
