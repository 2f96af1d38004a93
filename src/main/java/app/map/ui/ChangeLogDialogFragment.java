/*
 * Preference dialog whose body is a change-log view built from the fragment's context; closing it
 * does nothing, whatever the result.
 */
package app.map.ui;

import android.content.Context;
import android.view.View;

import androidx.preference.PreferenceDialogFragmentCompat;

import views.ChangeLogViewBuilder;

public class ChangeLogDialogFragment extends PreferenceDialogFragmentCompat {

    @Override
    public View onCreateDialogView(final Context context) {
        return new ChangeLogViewBuilder(getContext()).build();
    }

    @Override
    public void onDialogClosed(final boolean positiveResult) {
    }
}
