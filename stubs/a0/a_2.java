// Stand-in for AndroidX core's ActivityCompat, under the name a0.a_2 that its callers use.
package a0;

import android.app.Activity;

public class a_2 {
    /** Asks the user for the permissions (ActivityCompat.requestPermissions), through the platform. */
    public static void b(Activity activity, String[] permissions, int requestCode) {
        activity.requestPermissions(permissions, requestCode);
    }
}
