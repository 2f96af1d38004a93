// Stand-in for the ad SDK's loader of ad signals: it holds what a SignalClient is made from, and
// logs the errors it is told under the tag "Ads".
package app.poi;

import android.content.Context;
import android.util.Log;

public final class AdSignalLoader {
    public final Context context;
    public final VersionInfo versionInfo;
    public final int signalOption;
    public final EventLogger eventLogger = new EventLogger();

    public AdSignalLoader(Context context, String version, int signalOption) {
        this.context = context;
        this.versionInfo = new VersionInfo(version);
        this.signalOption = signalOption;
    }

    public static Context resolveContext(Context context) {
        return context.getApplicationContext();
    }

    public static final class VersionInfo {
        public final String version;

        VersionInfo(String version) {
            this.version = version;
        }
    }

    public static final class EventLogger {
        public void logError(int code, long durationMs, Throwable error) {
            Log.w("Ads", "Error " + code + " after " + durationMs + " ms", error);
        }
    }
}
