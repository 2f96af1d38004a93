// Stand-in for the ad SDK's signal client: it collects no signals; started, it logs under the tag
// "Ads" the app it runs for.
package app.fuelprice;

import android.content.Context;
import android.util.Log;

public final class SignalClient {
    private final String version;
    private final Context context;
    private final boolean enabled;

    private SignalClient(String version, Context context, boolean enabled) {
        this.version = version;
        this.context = context;
        this.enabled = enabled;
    }

    public static SignalClient create(String version, Context context, boolean enabled, int option) {
        return new SignalClient(version, context, enabled);
    }

    public void start() {
        Log.i("Ads", "Signals of " + context.getPackageName() + " for " + version + (enabled ? "" : ", disabled"));
    }
}
