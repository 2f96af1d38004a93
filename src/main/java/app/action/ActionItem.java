package app.action;

import android.app.Activity;

/**
 * An action that a dialog button performs on its activity.
 */
public interface ActionItem {
    /**
     * Runs on the activity whose dialog button was pressed.
     */
    void perform(Activity activity);
}
