/*
 * Keeps a list preference's summary equal to the label of its selected entry.
 */
package de.alratia.osmlocator.base.preferences;

import android.content.Context;
import android.util.AttributeSet;

import androidx.preference.ListPreference;

// A ListPreference whose summary is always derived from its current value
public class ListPreferenceWithSummary extends ListPreference {
    public ListPreferenceWithSummary(Context context) {
        super(context);
    }

    public ListPreferenceWithSummary(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void setSummary(CharSequence summary) {
        // The supplied summary is ignored and the entry label is used instead.
        super.setSummary(getEntry());
    }

    @Override
    public void setValue(String value) {
        super.setValue(value);
        // Calling super.setSummary skips the override; this runs after super.setValue so
        // getEntry() reflects the new value.
        super.setSummary(getEntry());
    }
}
