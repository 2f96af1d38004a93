// Stand-in for AndroidX's androidx.preference.ListPreference: one value chosen from a list
// (android:entries shown, android:entryValues kept) in a dialog, kept in the default
// SharedPreferences under the key.
package androidx.preference;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;

public class ListPreference extends DialogPreference {
    CharSequence[] entries;
    CharSequence[] entryValues;
    String value;

    public ListPreference(Context context) {
        this(context, null);
    }

    public ListPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
        if (attrs != null) {
            TypedArray a = obtainAttributes(context, attrs);
            entries = a.getTextArray(index(android.R.attr.entries));
            entryValues = a.getTextArray(index(android.R.attr.entryValues));
            a.recycle();
        }
    }

    @Override
    Object onGetDefaultValue(TypedArray a, int index) {
        return a.getString(index);
    }

    @Override
    void onAttached(PreferenceManager manager) {
        super.onAttached(manager);
        setValue(key == null ? (String) defaultValue : sharedPreferences().getString(key, (String) defaultValue));
    }

    /** The entry shown for the current value. */
    public CharSequence getEntry() {
        int index = indexOf(value);
        return index >= 0 && entries != null ? entries[index] : null;
    }

    /** Sets the value and keeps it. */
    public void setValue(String value) {
        boolean changed = !TextUtils.equals(this.value, value);
        this.value = value;
        // This writes even when the value is unchanged, where AndroidX skips writing a value that
        // is already stored.
        if (key != null) sharedPreferences().edit().putString(key, value).apply();
        if (changed) notifyChanged();
    }

    int indexOf(String value) {
        for (int i = 0; value != null && entryValues != null && i < entryValues.length; i++) {
            if (value.contentEquals(entryValues[i])) return i;
        }
        return -1;
    }

    /** The choice dialog: a chosen entry's value, if the change listener takes it, becomes the value. */
    void showDialog(Context context) {
        new AlertDialog.Builder(context)
                .setTitle(title)
                .setSingleChoiceItems(entries, indexOf(value), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        String chosen = entryValues[which].toString();
                        if (callChangeListener(chosen)) setValue(chosen);
                        dialog.dismiss();
                    }
                })
                .setNegativeButton(android.R.string.cancel, null)
                .show();
    }
}
