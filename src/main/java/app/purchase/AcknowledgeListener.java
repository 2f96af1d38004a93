package app.purchase;

import com.android.billingclient.api.AcknowledgePurchaseResponseListener;

/**
 * Listener of a purchase acknowledgement; it ignores the result, as the feature level has been
 * set from the purchase already.
 */
public final class AcknowledgeListener implements AcknowledgePurchaseResponseListener {
    /**
     * One shared instance serves every acknowledgement, as the listener keeps no state.
     */
    public static final AcknowledgeListener INSTANCE = new AcknowledgeListener();

    @Override
    public void onAcknowledgePurchaseResponse(e2.d_2 billingResult) {
    }
}
