// Stand-in for the consent SDK's consent form: a plain dialog that asks whether the app may
// collect usage data and tells its listener the answer.
package consent;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

public class ConsentForm {
    public interface OnAnswerListener {
        void onAnswer(boolean consent);
    }

    public void show(Activity activity, final OnAnswerListener listener) {
        DialogInterface.OnClickListener answer = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                listener.onAnswer(which == DialogInterface.BUTTON_POSITIVE);
            }
        };
        new AlertDialog.Builder(activity)
                .setTitle("Data collection")
                .setMessage("May the app collect anonymous usage data?")
                .setPositiveButton("Consent", answer)
                .setNegativeButton("Do not consent", answer)
                .setCancelable(false)
                .show();
    }
}
