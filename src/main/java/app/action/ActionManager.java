package app.action;

import android.app.Activity;

/**
 * Performs the actions that dialog buttons stand for.
 */
public class ActionManager {
    public static ActionManager instance;

    public static ActionManager getInstance() {
        // Created on the first call and reused after that.
        if (instance == null) instance = new ActionManager();
        return instance;
    }

    public void performAction(Activity activity, ActionItem action) {
        // Passes the activity straight to the action.
        action.perform(activity);
    }
}
