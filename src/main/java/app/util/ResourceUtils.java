/*
 * Reads raw resources as text and resolves string resources by name at runtime, reporting failures
 * and returning fallback text instead of throwing.
 */
package app.util;

import android.content.Context;
import android.content.res.Resources;

import app.error.ErrorReporter;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;

public class ResourceUtils {
    public static String readRawResource(Context context, int rawResId) {
        StringBuilder builder = new StringBuilder();

        // The reader uses the platform default charset, and try-with-resources closes the stream
        // on every path.
        try (BufferedReader in = new BufferedReader(new InputStreamReader(context.getResources().openRawResource(rawResId)))) {

            String line;
            while ((line = in.readLine()) != null) {
                // Every line gets "\n", so "\r\n" endings become "\n" and the result always ends
                // with a newline when the resource is not empty.
                builder.append(line);
                builder.append("\n");
            }
        } catch (IOException e) {
            // After an IOException the text read so far is returned.
            ErrorReporter.getInstance().report(e);
        }

        return builder.toString();
    }

    /**
     * Use it for dynamically named string resources.
     */
    public static String getStringByName(Context context, String resourceName) {
        try {
            // getIdentifier returns 0 for an unknown name, and getString(0) then throws the
            // NotFoundException caught below, giving "".
            int stringId = context.getResources().getIdentifier(resourceName, "string", context.getPackageName());
            return context.getString(stringId);
        } catch (Resources.NotFoundException e) {
            ErrorReporter.getInstance().report(e);
        }
        return "";
    }
}
