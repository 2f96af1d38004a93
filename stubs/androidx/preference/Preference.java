// Stand-in for AndroidX's androidx.preference.Preference: one entry of a settings list, read from
// preference XML (android:key, title, summary, defaultValue), shown as a row, with click and change
// listeners.
package androidx.preference;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.Arrays;

public class Preference {

    public interface OnPreferenceClickListener {
        boolean onPreferenceClick(Preference preference);
    }

    public interface OnPreferenceChangeListener {
        boolean onPreferenceChange(Preference preference, Object newValue);
    }

    /** What the list that shows a preference is told of its changes. */
    public interface OnPreferenceChangeInternalListener {
        /** The preference's row changed. */
        void onPreferenceChange(Preference preference);

        /** Preferences were shown, hidden, added or removed. */
        void onPreferenceHierarchyChange(Preference preference);
    }

    /** The attributes read from preference XML, sorted by id as obtainStyledAttributes wants them. */
    private static final int[] ATTRS = {android.R.attr.key, android.R.attr.title, android.R.attr.summary,
            android.R.attr.entries, android.R.attr.entryValues, android.R.attr.defaultValue};

    static {
        Arrays.sort(ATTRS);
    }

    /** The context. */
    public final Context context;
    /** The key, under which the value is kept in the default SharedPreferences. */
    public String key;
    /** Whether the preference is shown. */
    public boolean visible = true;
    /** The list showing the preference, told of its changes. */
    public OnPreferenceChangeInternalListener internalListener;
    /** Asked before a new value is taken. */
    public OnPreferenceChangeListener onChangeListener;
    /** Told of a click. */
    public OnPreferenceClickListener onClickListener;

    CharSequence title;
    CharSequence summary;
    boolean enabled = true;
    Object defaultValue;
    PreferenceManager manager;

    public Preference(Context context, AttributeSet attrs) {
        this.context = context;
        if (attrs != null) {
            TypedArray a = obtainAttributes(context, attrs);
            key = a.getString(index(android.R.attr.key));
            title = a.getText(index(android.R.attr.title));
            summary = a.getText(index(android.R.attr.summary));
            if (a.hasValue(index(android.R.attr.defaultValue))) defaultValue = onGetDefaultValue(a, index(android.R.attr.defaultValue));
            a.recycle();
        }
    }

    static TypedArray obtainAttributes(Context context, AttributeSet attrs) {
        return context.obtainStyledAttributes(attrs, ATTRS);
    }

    static int index(int attr) {
        return Arrays.binarySearch(ATTRS, attr);
    }

    /** Sets the summary. */
    public void setSummary(CharSequence summary) {
        // This notifies even when the summary is unchanged; AndroidX notifies only on a change, as
        // it does for the title.
        this.summary = summary;
        notifyChanged();
    }

    /** Sets the title. */
    public void setTitle(CharSequence title) {
        this.title = title;
        notifyChanged();
    }

    /** Enables or disables the preference. */
    public void setEnabled(boolean enabled) {
        if (this.enabled != enabled) {
            this.enabled = enabled;
            notifyChanged();
        }
    }

    /** What a click does beyond telling the click listener; nothing by default. */
    public void onClick() {
    }

    /** A click on the preference's row. */
    public void performClick() {
        if (!enabled) return;
        onClick();
        // The listener's result is ignored here; in AndroidX, true ends the click and false passes
        // it on to the fragment and the preference's intent.
        if (onClickListener != null) onClickListener.onPreferenceClick(this);
    }

    public boolean callChangeListener(Object newValue) {
        return onChangeListener == null || onChangeListener.onPreferenceChange(this, newValue);
    }

    /** Detaches the preference from the list that shows it. */
    public void onDetached() {
        internalListener = null;
    }

    Object onGetDefaultValue(TypedArray a, int index) {
        return null;
    }

    /** Joins the manager's screen; a preference that keeps a value reads it (or its default) here. */
    void onAttached(PreferenceManager manager) {
        this.manager = manager;
    }

    SharedPreferences sharedPreferences() {
        // This is always the default file; AndroidX uses the PreferenceManager's file, whose name
        // can be changed.
        return android.preference.PreferenceManager.getDefaultSharedPreferences(context);
    }

    void notifyChanged() {
        if (internalListener != null) internalListener.onPreferenceChange(this);
    }

    void notifyHierarchyChanged() {
        if (internalListener != null) internalListener.onPreferenceHierarchyChange(this);
    }

    /** The view at the row's end (a switch), or none. */
    View onCreateWidget(Context context) {
        return null;
    }

    /** The row that shows the preference: title, summary and widget, greyed out while disabled. */
    View getRowView(ViewGroup parent) {
        Context context = parent.getContext();
        int padding = (int) (16 * context.getResources().getDisplayMetrics().density);
        LinearLayout row = new LinearLayout(context);
        row.setGravity(Gravity.CENTER_VERTICAL);
        row.setPadding(padding, padding / 2, padding, padding / 2);
        LinearLayout texts = new LinearLayout(context);
        texts.setOrientation(LinearLayout.VERTICAL);
        texts.addView(text(context, title, android.R.style.TextAppearance_Material_Subhead));
        if (summary != null && summary.length() > 0) {
            texts.addView(text(context, summary, android.R.style.TextAppearance_Material_Body1));
        }
        row.addView(texts, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        View widget = onCreateWidget(context);
        if (widget != null) {
            widget.setEnabled(enabled);
            row.addView(widget);
        }
        return row;
    }

    TextView text(Context context, CharSequence text, int appearance) {
        TextView view = new TextView(context);
        view.setTextAppearance(appearance);
        view.setText(text);
        view.setEnabled(enabled);
        return view;
    }
}
