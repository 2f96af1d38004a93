/*
 * Converts dp to pixels using the display's density, and tells whether the screen's size class is
 * large or above.
 */
package display;

import android.content.Context;
import android.content.res.Configuration;
import android.util.TypedValue;

public class DimenUtil {
    public static float dpToPx(Context context, float dp) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics());
    }

    public static boolean isLargeScreen(Context context) {
        // The mask keeps only the size bits of screenLayout, so the comparison matches both LARGE
        // and XLARGE.
        int size = context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK;
        return size >= Configuration.SCREENLAYOUT_SIZE_LARGE;
    }
}
