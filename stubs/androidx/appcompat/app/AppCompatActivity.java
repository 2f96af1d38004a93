// Stand-in for AndroidX's androidx.appcompat.app.AppCompatActivity: a FragmentActivity whose
// action bar can be a Toolbar of its layout (through the platform's Activity.setActionBar, so the
// activity's theme must have no window action bar, as with the real one), in the night mode of
// AppCompatDelegate.
package androidx.appcompat.app;

import android.os.Bundle;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.FragmentActivity;


public class AppCompatActivity extends FragmentActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        AppCompatDelegate.activities.add(this);
        AppCompatDelegate.applyDayNight(this);
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        AppCompatDelegate.activities.remove(this);
    }

    public void setSupportActionBar(Toolbar toolbar) {
        setActionBar(toolbar);
    }

    public ActionBar getSupportActionBar() {
        android.app.ActionBar actionBar = getActionBar();
        // AppCompat keeps one ActionBar per activity, but this stub wraps the platform bar anew on
        // each call.
        return actionBar == null ? null : new ActionBar(actionBar);
    }
}
