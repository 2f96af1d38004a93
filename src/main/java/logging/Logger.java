/*
 * One shared logger that writes warnings to the Android log under the tag Performance.
 */
package logging;

import android.util.Log;

/** The performance monitor's log. */
public final class Logger {
    private static final Logger instance = new Logger();

    public static Logger getInstance() {
        return instance;
    }

    public void warn(String message) {
        Log.w("Performance", message);
    }
}
