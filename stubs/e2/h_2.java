// Stand-in for the Play Billing library's timeout of a purchases query (obfuscated name).
package e2;

import com.android.billingclient.api.PurchasesResponseListener;

import java.util.Collections;

public class h_2 implements Runnable {
    private final PurchasesResponseListener listener;

    public h_2(PurchasesResponseListener listener) {
        this.listener = listener;
    }

    @Override
    public void run() {
        listener.postResult(k_2.m, Collections.emptyList());
    }
}
