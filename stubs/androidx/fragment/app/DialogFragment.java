// Stand-in for AndroidX's androidx.fragment.app.DialogFragment: a fragment shown as a platform
// Dialog while it is started; closing the dialog removes the fragment.
package androidx.fragment.app;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;

public class DialogFragment extends Fragment implements DialogInterface.OnDismissListener {
    private Dialog dialog;
    private boolean dismissed;

    public Dialog onCreateDialog(Bundle savedInstanceState) {
        return new Dialog(requireContext());
    }

    /** Shows the dialog: adds this fragment to the manager under the tag (DialogFragment.show). */
    public void show(FragmentManager manager, String tag) {
        dismissed = false;
        manager.beginTransaction().add(this, tag).commit();
    }

    @Override
    void performCreateView() {
        super.performCreateView();
        dialog = onCreateDialog(savedState);
        if (view != null) dialog.setContentView(view);
        // Only a dismiss listener is set, so a cancel never reaches onCancel as it does in
        // DialogFragment.
        dialog.setOnDismissListener(this);
    }

    @Override
    public void onStart() {
        super.onStart();
        if (dialog != null) dialog.show();
    }

    @Override
    public void onStop() {
        super.onStop();
        if (dialog != null) dialog.hide();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (dialog != null) {
            dismissed = true;
            dialog.dismiss();
            dialog = null;
        }
    }

    @Override
    public void onDismiss(DialogInterface d) {
        if (!dismissed) {
            dismissed = true;
            if (isAdded()) getFragmentManager().remove(this);
        }
    }
}
