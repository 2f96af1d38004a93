// Stand-in for the measurement service (Google Analytics for Firebase): it measures nothing; it
// keeps the default and the chosen data-collection state, whether it collects, how often its
// connection was refreshed, and logs under the tag "Measurement".
package com.google.android.gms.measurement.internal;

import android.util.Log;

public class MeasurementService {
    /** The default data-collection state. */
    public boolean defaultEnabled = true;
    /** The data-collection state chosen at run time; null follows the default. */
    public Boolean enabledSetting;
    public boolean collecting;
    public int refreshes;
    private final Logger logger = new Logger();

    public boolean isDefaultEnabled() {
        return defaultEnabled;
    }

    public boolean isEnabled() {
        return enabledSetting != null ? enabledSetting : defaultEnabled;
    }

    public Logger getLogger() {
        return logger;
    }

    public void refresh() {
        refreshes++;
    }

    public static final class Logger {
        public final Channel warn = new Channel(Log.WARN);
        public final Channel debug = new Channel(Log.DEBUG);
    }

    public static final class Channel {
        private final int priority;

        Channel(int priority) {
            this.priority = priority;
        }

        public void log(String message, Object arg) {
            Log.println(priority, "Measurement", message + ": " + arg);
        }

        public void log(String message, Object arg1, Object arg2) {
            Log.println(priority, "Measurement", message + ": " + arg1 + ", " + arg2);
        }
    }
}
