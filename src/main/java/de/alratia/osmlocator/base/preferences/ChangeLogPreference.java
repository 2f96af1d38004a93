package de.alratia.osmlocator.base.preferences;

import android.content.Context;
import android.util.AttributeSet;

import androidx.preference.DialogPreference;

// The entry that opens the change log; SettingsFragment shows it in a ChangeLogDialogFragment
public class ChangeLogPreference extends DialogPreference {
    /**
     * This two-argument constructor is the one used when the preference is inflated from XML.
     */
    public ChangeLogPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
