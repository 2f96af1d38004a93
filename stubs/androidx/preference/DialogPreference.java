// Stand-in for AndroidX's androidx.preference.DialogPreference: a preference whose click asks its
// PreferenceFragmentCompat to show a dialog for it (onDisplayPreferenceDialog).
package androidx.preference;

import android.content.Context;
import android.util.AttributeSet;

public class DialogPreference extends Preference {
    public DialogPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void onClick() {
        if (manager != null && manager.fragment != null) manager.fragment.onDisplayPreferenceDialog(this);
    }
}
