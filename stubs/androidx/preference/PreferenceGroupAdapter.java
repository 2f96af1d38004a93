// Stand-in for AndroidX's androidx.preference.PreferenceGroupAdapter: the rows of a settings list,
// one per visible preference of a group and the groups below it.
package androidx.preference;

import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;

public class PreferenceGroupAdapter extends BaseAdapter implements Preference.OnPreferenceChangeInternalListener {
    /** The handler that runs syncRunnable. */
    public final Handler handler = new Handler(Looper.getMainLooper());
    /** Rebuilds the rows from the preferences visible now. */
    public final Runnable syncRunnable = new Runnable() {
        @Override
        public void run() {
            sync();
        }
    };
    private final PreferenceGroup group;
    private final ArrayList<Preference> rows = new ArrayList<>();

    public PreferenceGroupAdapter(PreferenceGroup group) {
        this.group = group;
        sync();
    }

    private void sync() {
        rows.clear();
        collect(group, true);
        notifyDataSetChanged();
    }

    /** Every preference of the group reports to this adapter; the visible ones get rows. */
    private void collect(PreferenceGroup parent, boolean shown) {
        parent.internalListener = this;
        for (Preference preference : parent.children) {
            preference.internalListener = this;
            boolean visible = shown && preference.visible;
            if (visible) rows.add(preference);
            if (preference instanceof PreferenceGroup) collect((PreferenceGroup) preference, visible);
        }
    }

    @Override
    public int getCount() {
        return rows.size();
    }

    @Override
    public Preference getItem(int position) {
        return rows.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return rows.get(position).getRowView(parent);
    }

    @Override
    public boolean areAllItemsEnabled() {
        return false;
    }

    @Override
    public boolean isEnabled(int position) {
        return rows.get(position).enabled && !(rows.get(position) instanceof PreferenceCategory);
    }

    @Override
    public void onPreferenceChange(Preference preference) {
        // This redraws every row, where AndroidX updates only the changed preference's item.
        notifyDataSetChanged();
    }

    @Override
    public void onPreferenceHierarchyChange(Preference preference) {
        handler.removeCallbacks(syncRunnable);
        handler.post(syncRunnable);
    }
}
