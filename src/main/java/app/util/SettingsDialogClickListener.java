/*
 * Dialog button listener that keeps an activity and, on any click, passes it to the shared billing
 * manager's launchBillingFlow2; the button index is ignored.
 */
package app.util;

import android.app.Activity;
import android.content.DialogInterface;

import app.billing.BillingManager;

/**
 * Starts in app payment flow.
 */
public class SettingsDialogClickListener implements DialogInterface.OnClickListener {
    public final Activity activity;

    public SettingsDialogClickListener(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        BillingManager.getInstance().launchBillingFlow2(activity);
    }
}
