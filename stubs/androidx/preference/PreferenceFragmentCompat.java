// Stand-in for AndroidX's androidx.preference.PreferenceFragmentCompat: a fragment that shows its
// PreferenceManager's screen as a list; a tap on a row clicks its preference, and a
// ListPreference's click opens its choice dialog.
package androidx.preference;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import androidx.fragment.app.Fragment;

public abstract class PreferenceFragmentCompat extends Fragment {
    /** The preference manager, made in onCreate. */
    public PreferenceManager preferenceManager;
    /** Whether the manager has a screen to show. */
    public boolean havePrefs;
    /** Whether the list is ready to show a screen. */
    public boolean initDone;
    /** Its message 1 shows the manager's screen in the list. */
    public final Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 1) bindPreferences();
        }
    };
    private ListView list;

    public abstract void onCreatePreferences(Bundle savedInstanceState, String rootKey);

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        preferenceManager = new PreferenceManager(this);
        onCreatePreferences(savedInstanceState, null);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        list = new ListView(getContext());
        list.setId(android.R.id.list);
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                ((Preference) parent.getItemAtPosition(position)).performClick();
            }
        });
        return list;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (havePrefs) bindPreferences();
        initDone = true;
    }

    @Override
    public void onDestroyView() {
        handler.removeMessages(1);
        if (preferenceManager.preferenceScreen != null) preferenceManager.preferenceScreen.onDetached();
        list = null;
        super.onDestroyView();
    }

    private void bindPreferences() {
        if (list != null && preferenceManager.preferenceScreen != null) list.setAdapter(new PreferenceGroupAdapter(preferenceManager.preferenceScreen));
    }

    public Preference findPreference(CharSequence key) {
        return preferenceManager == null || preferenceManager.preferenceScreen == null ? null : preferenceManager.preferenceScreen.findPreference(key);
    }

    public void onDisplayPreferenceDialog(Preference preference) {
        // Only ListPreference gets a dialog here; AndroidX also shows dialog fragments for
        // EditTextPreference and MultiSelectListPreference.
        if (!(preference instanceof ListPreference)) {
            throw new IllegalArgumentException("Cannot display dialog for an unknown Preference type: " + preference.getClass().getSimpleName());
        }
        ((ListPreference) preference).showDialog(requireContext());
    }
}
