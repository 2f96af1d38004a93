// Stand-in for the Play Billing library's logging and bundle helpers (obfuscated name).
package f4;

import android.os.Bundle;
import android.util.Log;

public class a_2 {
    /** Response code of a service answer; a missing answer is an error (6). */
    public static int a(Bundle answer, String tag) {
        return answer == null ? 6 : answer.getInt("RESPONSE_CODE");
    }

    /** Debug message of a service answer. */
    public static String d(Bundle answer, String tag) {
        return answer == null ? "" : answer.getString("DEBUG_MESSAGE", "");
    }

    public static void e(String tag, String message) {
        Log.v(tag, message);
    }

    public static void f(String tag, String message) {
        Log.w(tag, message);
    }
}
