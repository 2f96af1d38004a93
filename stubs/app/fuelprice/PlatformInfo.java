// Stand-in for the ad SDK's platform info: the device's SDK level.
package app.fuelprice;

import android.os.Build;

public final class PlatformInfo {
    public static final int sdkVersion = Build.VERSION.SDK_INT;
}
