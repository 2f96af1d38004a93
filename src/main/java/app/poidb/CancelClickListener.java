/*
 * Cancels the clicked dialog; the task passed to the constructor is not used.
 */
package app.poidb;

import android.content.DialogInterface;

public class CancelClickListener implements DialogInterface.OnClickListener {
    public CancelClickListener(DbUpdateTask task) {}

    @Override
    public void onClick(DialogInterface dialog, int id) {
        dialog.cancel();
    }
}
