package app.map.ui;

import android.content.Context;
import android.view.View;

import views.PreferenceViewBuilder;

public class MapPreferenceFragment extends androidx.preference.a_2 {

    @Override
    public View r(final Context context) {
        return new PreferenceViewBuilder(getContext()).build();
    }

    @Override
    public void s(final boolean advance) {
    }
}
