package theme;

import androidx.appcompat.app.AppCompatDelegate;

/** The app's theme: the night mode of its activities. */
public class ThemeManager {
    /**
     * @param mode 1 day, 2 night, -1 as the system, 3 night while saving battery (see
     *             AppPreferences.getThemeMode)
     */
    public static void applyTheme(int mode) {
        // Applies to every AppCompat activity; running ones are recreated to take the new mode.
        AppCompatDelegate.setDefaultNightMode(mode);
    }
}
