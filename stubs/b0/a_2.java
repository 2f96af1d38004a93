// Stand-in for AndroidX core's ContextCompat, under the name b0.a_2 that its callers use.
package b0;

import android.content.Context;

public class a_2 {
    /** Whether the permission is granted (ContextCompat.checkSelfPermission), through the platform. */
    public static int a(Context context, String permission) {
        return context.checkSelfPermission(permission);
    }
}
