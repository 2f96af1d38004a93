// Stand-in for AndroidX core's ActivityCompat.
package androidx.core.app;

import android.app.Activity;

public class ActivityCompat {
    /** Asks the user for the permissions, through the platform. */
    public static void requestPermissions(Activity activity, String[] permissions, int requestCode) {
        // Needs API 23 here; ActivityCompat also answers on older versions.
        activity.requestPermissions(permissions, requestCode);
    }
}
