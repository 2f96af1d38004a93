// Stand-in for AndroidX's androidx.appcompat.app.AppCompatActivity: a FragmentActivity whose
// action bar can be a Toolbar of its layout (through the platform's Activity.setActionBar, so the
// activity's theme must have no window action bar, as with the real one).
package androidx.appcompat.app;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.FragmentActivity;

import e.ActionBar;

public class AppCompatActivity extends FragmentActivity {

    public void setSupportActionBar(Toolbar toolbar) {
        setActionBar(toolbar);
    }

    public ActionBar getSupportActionBar() {
        android.app.ActionBar actionBar = getActionBar();
        return actionBar == null ? null : new ActionBar(actionBar);
    }
}
