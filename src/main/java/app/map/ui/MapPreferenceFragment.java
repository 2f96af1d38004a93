package app.map.ui;

import android.content.Context;
import android.view.View;

import androidx.preference.PreferenceDialogFragmentCompat;

import views.PreferenceViewBuilder;

public class MapPreferenceFragment extends PreferenceDialogFragmentCompat {

    @Override
    public View onCreateDialogView(final Context context) {
        return new PreferenceViewBuilder(getContext()).build();
    }

    @Override
    public void onDialogClosed(final boolean advance) {
    }
}
