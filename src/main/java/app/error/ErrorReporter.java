package app.error;

import android.content.Context;
import android.util.Log;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

/**
 * Writes the app's errors and messages to the log, tagged with the package name, so that the
 * send-log preference finds them.
 */
public class ErrorReporter {
    /**
     * getInstance returns whatever this holds, so it is null until it is assigned.
     */
    public static ErrorReporter instance;

    public final Context context;

    public ErrorReporter(Context context) {
        this.context = context;
    }

    public static ErrorReporter getInstance() {
        return instance;
    }

    public void report(Throwable e) {
        // String.valueOf gives the exception's class name followed by its message.
        Log.e(context.getPackageName(), String.valueOf(e), e);
    }

    public void log(String message) {
        Log.w(context.getPackageName(), message);
    }

    /** Copies a failed request's error stream, if any, into the log. */
    public void logErrorStream(InputStream errorStream) {
        if (errorStream == null) return;
        StringBuilder builder = new StringBuilder();
        // The text is decoded with the default charset. Closing the reader also closes the error
        // stream.
        try (BufferedReader reader = new BufferedReader(new InputStreamReader(errorStream))) {
            String line;
            while ((line = reader.readLine()) != null) builder.append(line).append('\n');
        } catch (IOException e) {
            report(e);
        }
        // Even after a read failure, the part read so far is logged.
        log(builder.toString());
    }
}
