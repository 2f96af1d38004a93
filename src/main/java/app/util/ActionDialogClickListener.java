/*
 * Binds an activity and an action item to a dialog button. Any click, whichever button it comes
 * from, passes both to the shared ActionManager instance, so one listener object serves one
 * action.
 */
package app.util;

import android.app.Activity;
import android.content.DialogInterface;

import app.action.ActionItem;
import app.action.ActionManager;

/**
 * Performs the given action when the user activates the dialog button.
 */
public class ActionDialogClickListener implements DialogInterface.OnClickListener {
    public final Activity activity;
    public final ActionItem action;

    public ActionDialogClickListener(Activity activity, ActionItem action) {
        this.activity = activity;
        this.action = action;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        ActionManager.getInstance().performAction(activity, action);
    }
}
