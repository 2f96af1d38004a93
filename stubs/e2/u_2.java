// Stand-in for the Play Billing library's buy intent call (obfuscated name), run by the client
// stand-in: there is no payment service, so its answer is BILLING_UNAVAILABLE and no intent.
package e2;

import android.os.Bundle;

import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.b_2;

import java.util.concurrent.Callable;

public class u_2 implements Callable<Bundle> {
    public u_2(b_2 client, int apiVersion, SkuDetails skuDetails, String skuType, c_2 params, Bundle extras) {
    }

    @Override
    public Bundle call() {
        return unpaid();
    }

    static Bundle unpaid() {
        Bundle answer = new Bundle();
        answer.putInt("RESPONSE_CODE", 3);
        answer.putString("DEBUG_MESSAGE", "Billing stand-in: no payment service");
        return answer;
    }
}
