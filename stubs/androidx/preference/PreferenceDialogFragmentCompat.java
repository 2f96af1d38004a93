// Stand-in for AndroidX's PreferenceDialogFragmentCompat: a dialog for a preference of the target
// PreferenceFragmentCompat (the one under the "key" argument), titled by it, with OK and Cancel.
package androidx.preference;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.DialogFragment;

public abstract class PreferenceDialogFragmentCompat extends DialogFragment implements DialogInterface.OnClickListener {
    private int whichButton = DialogInterface.BUTTON_NEGATIVE;

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Context context = requireContext();
        whichButton = DialogInterface.BUTTON_NEGATIVE;
        // A missing target or key gives an untitled dialog here; AndroidX throws when the target
        // fragment is not a TargetFragment.
        Preference preference = getTargetFragment() instanceof PreferenceFragmentCompat && getArguments() != null
                ? ((PreferenceFragmentCompat) getTargetFragment()).findPreference(getArguments().getString("key")) : null;
        AlertDialog.Builder builder = new AlertDialog.Builder(context)
                .setTitle(preference == null ? null : preference.title)
                .setPositiveButton(android.R.string.ok, this)
                .setNegativeButton(android.R.string.cancel, this);
        View content = onCreateDialogView(context);
        if (content != null) builder.setView(content);
        return builder.create();
    }

    /** The dialog's content view; none by default. */
    public View onCreateDialogView(Context context) {
        return null;
    }

    /** Runs when the dialog closes, told whether OK closed it. */
    public abstract void onDialogClosed(boolean positiveResult);

    @Override
    public void onClick(DialogInterface dialog, int which) {
        whichButton = which;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        onDialogClosed(whichButton == DialogInterface.BUTTON_POSITIVE);
    }
}
