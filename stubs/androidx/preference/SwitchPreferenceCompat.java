// Stand-in for AndroidX's androidx.preference.SwitchPreferenceCompat: an on/off setting with a
// switch, toggled by a click and kept in the default SharedPreferences under the key.
package androidx.preference;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Switch;

public class SwitchPreferenceCompat extends Preference {
    boolean checked;

    public SwitchPreferenceCompat(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    Object onGetDefaultValue(TypedArray a, int index) {
        return a.getBoolean(index, false);
    }

    @Override
    void onAttached(PreferenceManager manager) {
        super.onAttached(manager);
        boolean byDefault = Boolean.TRUE.equals(defaultValue);
        setChecked(key == null ? byDefault : sharedPreferences().getBoolean(key, byDefault));
    }

    public void setChecked(boolean checked) {
        boolean changed = this.checked != checked;
        this.checked = checked;
        // The value is written on every call, even an unchanged one; AndroidX's TwoStatePreference
        // writes only on a change or on the first set.
        if (key != null) sharedPreferences().edit().putBoolean(key, checked).apply();
        if (changed) notifyChanged();
    }

    @Override
    public void onClick() {
        if (callChangeListener(!checked)) setChecked(!checked);
    }

    @Override
    View onCreateWidget(Context context) {
        Switch widget = new Switch(context);
        widget.setChecked(checked);
        widget.setClickable(false);
        widget.setFocusable(false);
        return widget;
    }
}
