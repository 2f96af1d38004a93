package consent;

/** Told when a consent request has ended. */
public interface ConsentCallback {
    /**
     * Called after an answer is stored, and also at once when there is no form.
     */
    void onComplete();
}
