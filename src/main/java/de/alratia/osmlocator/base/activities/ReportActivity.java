package de.alratia.osmlocator.base.activities;

import android.util.Patterns;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.TextView;

import de.alratia.aroundme.R;

/**
 * A report screen: its send action is enabled while canSubmit() holds, and runs sendReport().
 */
public abstract class ReportActivity extends BaseActivity {
    public MenuItem sendItem;

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_activity_report, menu);
        sendItem = menu.findItem(R.id.send);
        // The send item exists only once the menu is inflated, so this gives it its first state.
        updateSubmitState();
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        if (item.getItemId() == R.id.send) {
            sendReport();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /** The email is optional, but one that is given must look like an address. */
    public boolean canSubmit() {
        CharSequence email = ((TextView) findViewById(R.id.emailTextField)).getText();
        return email.length() == 0 || Patterns.EMAIL_ADDRESS.matcher(email).matches();
    }

    public void updateSubmitState() {
        // Edits made before the menu exists are skipped here. onCreateOptionsMenu catches up.
        if (sendItem != null) {
            sendItem.setEnabled(canSubmit());
        }
    }

    public abstract void sendReport();
}
