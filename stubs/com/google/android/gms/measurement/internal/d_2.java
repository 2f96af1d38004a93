// Stand-in for the measurement service (Google Analytics for Firebase): it measures nothing; it
// keeps the default and the chosen data-collection state, whether it collects, how often its
// connection was refreshed, and logs under the tag "Measurement".
package com.google.android.gms.measurement.internal;

import android.util.Log;

public class d_2 {
    /** The default data-collection state. */
    public boolean A = true;
    /** The data-collection state chosen at run time; null follows the default. */
    public Boolean enabledSetting;
    public boolean collecting;
    public int refreshes;
    private final Logger logger = new Logger();

    public boolean b() {
        return A;
    }

    public boolean e() {
        return enabledSetting != null ? enabledSetting : A;
    }

    public Logger N() {
        return logger;
    }

    public void refresh() {
        refreshes++;
    }

    public static final class Logger {
        public final Channel l = new Channel(Log.WARN);
        public final Channel o = new Channel(Log.DEBUG);
    }

    public static final class Channel {
        private final int priority;

        Channel(int priority) {
            this.priority = priority;
        }

        public void b(String message, Object arg) {
            Log.println(priority, "Measurement", message + ": " + arg);
        }

        public void c(String message, Object arg1, Object arg2) {
            Log.println(priority, "Measurement", message + ": " + arg1 + ", " + arg2);
        }
    }
}
