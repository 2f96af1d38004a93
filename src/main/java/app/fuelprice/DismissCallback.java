package app.fuelprice;

/** Told after a dialog has been dismissed. */
public interface DismissCallback {
    /**
     * Runs once the dialog is already gone.
     */
    void onDismiss();
}
