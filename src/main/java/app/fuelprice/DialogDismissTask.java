/*
 * Runs as a TimerTask that dismisses the given dialog, cancels the given timer so it runs no
 * further tasks, and then notifies an optional callback.
 */
package app.fuelprice;

import android.app.AlertDialog;

import java.util.Timer;
import java.util.TimerTask;


/**
 * Task that dismisses the dialog and cancels the timer.
 */
public final class DialogDismissTask extends TimerTask {
    public final AlertDialog dialog;
    public final Timer timer;
    public final DismissCallback callback;

    public DialogDismissTask(final AlertDialog dialog, final Timer timer,
                             final DismissCallback callback) {
        this.dialog = dialog;
        this.timer = timer;
        this.callback = callback;
    }

    @Override
    public final void run() {
        dialog.dismiss();
        timer.cancel();
        // A null callback is allowed; the dialog and timer are still closed first.
        if (callback != null) {
            callback.onDismiss();
        }
    }
}
