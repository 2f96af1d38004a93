// Stand-in for AndroidX's androidx.preference.PreferenceGroup: a preference that holds others.
package androidx.preference;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;

import java.util.ArrayList;

public class PreferenceGroup extends Preference {
    final ArrayList<Preference> children = new ArrayList<>();

    public PreferenceGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    void addPreference(Preference preference) {
        children.add(preference);
        notifyHierarchyChanged();
    }

    /** The preference with the key: this group, or one in it or in a group below it. */
    public Preference findPreference(CharSequence key) {
        // A null key gives null here; AndroidX throws IllegalArgumentException.
        if (key == null) return null;
        if (TextUtils.equals(this.key, key)) return this;
        for (Preference child : children) {
            Preference found = child instanceof PreferenceGroup ? ((PreferenceGroup) child).findPreference(key)
                    : TextUtils.equals(child.key, key) ? child : null;
            if (found != null) return found;
        }
        return null;
    }

    /** Removes a preference of this group. */
    public boolean removePreference(Preference preference) {
        if (!children.remove(preference)) return false;
        preference.onDetached();
        notifyHierarchyChanged();
        return true;
    }

    @Override
    public void onDetached() {
        super.onDetached();
        for (Preference child : children) child.onDetached();
    }

    @Override
    void onAttached(PreferenceManager manager) {
        super.onAttached(manager);
        for (Preference child : children) child.onAttached(manager);
    }
}
