/*
 * Static helpers that read facts from the package manager and the application id: version name,
 * flavor segment, watch hardware, and which app variant is running.
 */
package app.util;

import android.content.Context;
import android.content.pm.PackageManager;

import app.error.ErrorReporter;

public class AppPackageUtils {
    public static String getVersionName(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            ErrorReporter.getInstance().report(e);
            // Failures are reported, and the caller still gets a printable placeholder.
            return "?";
        }
    }

    public static String getFlavorName(Context context) {
        String packageName = context.getPackageName();
        // app id: "de.alratia." followed by <flavor_name>...
        int start = 11;
        // Searching from index 11 skips the fixed prefix, so "de.alratia.foo.bar" yields "foo",
        // and an id with no further dot yields everything after the prefix; an id shorter than 11
        // characters makes substring throw.
        int end = packageName.indexOf(".", start);
        return packageName.substring(start, (end == -1) ? packageName.length() : end);
    }

    public static boolean isWatch(Context context) {
        return context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_WATCH);
    }

    public static boolean isCashLocatorApp(Context context) {
        // Plain substring checks on the id, so a match anywhere in the package name counts.
        return context.getPackageName().contains("cashgrouplocator") || context.getPackageName().contains("cashpoollocator");
    }

    public static boolean isAroundMeApp(Context context) {
        return context.getPackageName().contains("aroundme");
    }
}
