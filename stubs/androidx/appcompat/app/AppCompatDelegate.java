// Stand-in for AndroidX's androidx.appcompat.app.AppCompatDelegate, its default night mode only:
// kept statically and applied to the configuration (night bits of uiMode) of every
// AppCompatActivity alive and of its application, when an activity is created and when the mode
// changes.
package androidx.appcompat.app;

import android.app.Activity;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.PowerManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Set;
import java.util.WeakHashMap;

public class AppCompatDelegate {
    static int defaultNightMode = -1;
    static final Set<Activity> activities = Collections.newSetFromMap(new WeakHashMap<Activity, Boolean>());

    /** 1 day, 2 night, 3 night while saving battery, else as the system. */
    public static void setDefaultNightMode(int mode) {
        defaultNightMode = mode;
        // AppCompat recreates each activity when the mode changes; this stub only rewrites the
        // resources' configuration in place.
        for (Activity activity : new ArrayList<>(activities)) applyDayNight(activity);
    }

    static void applyDayNight(Activity activity) {
        int night;
        if (defaultNightMode == 1 || defaultNightMode == 2) {
            night = defaultNightMode == 2 ? Configuration.UI_MODE_NIGHT_YES : Configuration.UI_MODE_NIGHT_NO;
        } else if (defaultNightMode == 3) {
            night = activity.getSystemService(PowerManager.class).isPowerSaveMode() ? Configuration.UI_MODE_NIGHT_YES : Configuration.UI_MODE_NIGHT_NO;
        } else {
            night = Resources.getSystem().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK;
        }
        for (Resources resources : new Resources[]{activity.getResources(), activity.getApplication().getResources()}) {
            Configuration config = new Configuration(resources.getConfiguration());
            config.uiMode = (config.uiMode & ~Configuration.UI_MODE_NIGHT_MASK) | night;
            resources.updateConfiguration(config, resources.getDisplayMetrics());
        }
    }
}
