// Stand-in for AndroidX core's ContextCompat.
package androidx.core.content;

import android.content.Context;

public class ContextCompat {
    /** Whether the permission is granted, through the platform. */
    public static int checkSelfPermission(Context context, String permission) {
        // Needs API 23 here; ContextCompat also works on older versions.
        return context.checkSelfPermission(permission);
    }
}
