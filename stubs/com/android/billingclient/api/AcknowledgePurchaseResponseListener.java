// Stand-in for the Play Billing library's listener of purchase acknowledgements.
package com.android.billingclient.api;

public interface AcknowledgePurchaseResponseListener {
    void onAcknowledgePurchaseResponse(e2.d_2 billingResult);
}
