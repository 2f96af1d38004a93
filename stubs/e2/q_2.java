// Stand-in for two Play Billing library calls (one obfuscated name), run by the client stand-in:
// the buy intent of the older API, which ends unpaid as u_2's does, and acknowledging a purchase,
// which marks the stand-in's purchase with that token acknowledged.
package e2;

import com.android.billingclient.api.AcknowledgePurchaseResponseListener;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.b_2;

import java.util.concurrent.Callable;

import org.json.JSONException;

public class q_2 implements Callable<Object> {
    private final b_2 client;
    private final a_2 params;
    private final AcknowledgePurchaseResponseListener listener;

    public q_2(b_2 client, SkuDetails skuDetails, String skuType) {
        this(client, (a_2) null, null);
    }

    public q_2(b_2 client, a_2 params, AcknowledgePurchaseResponseListener listener) {
        this.client = client;
        this.params = params;
        this.listener = listener;
    }

    @Override
    public Object call() throws JSONException {
        if (params == null) return u_2.unpaid();
        for (Purchase purchase : client.purchases) {
            // Always answers OK, where the real library relays the Play service's answer.
            if (params.a.equals(purchase.c.optString("purchaseToken"))) purchase.c.put("acknowledged", true);
        }
        listener.onAcknowledgePurchaseResponse(k_2.k);
        return null;
    }
}
