// Stand-in for the Play Billing library's timeout of a SKU details query or of an
// acknowledgement (obfuscated name).
package e2;

import com.android.billingclient.api.AcknowledgePurchaseResponseListener;
import com.android.billingclient.api.SkuDetailsResponseListener;

public class p_2 implements Runnable {
    private final SkuDetailsResponseListener skuListener;
    private final AcknowledgePurchaseResponseListener acknowledgeListener;

    public p_2(SkuDetailsResponseListener listener) {
        skuListener = listener;
        acknowledgeListener = null;
    }

    public p_2(AcknowledgePurchaseResponseListener listener) {
        skuListener = null;
        acknowledgeListener = listener;
    }

    @Override
    public void run() {
        if (skuListener != null) skuListener.onSkuDetails(k_2.m, null);
        else acknowledgeListener.onAcknowledgePurchaseResponse(k_2.m);
    }
}
