// Stand-in for the Play Billing library's purchases query (obfuscated name), run by the client
// stand-in b_2: it answers with the purchases of the given type that b_2 holds.
package com.android.billingclient.api;

import java.util.ArrayList;
import java.util.concurrent.Callable;

public class c_2 implements Callable<Void> {
    private final b_2 client;
    private final String type;
    private final PurchasesResponseListener listener;

    public c_2(b_2 client, String type, PurchasesResponseListener listener) {
        this.client = client;
        this.type = type;
        this.listener = listener;
    }

    @Override
    public Void call() {
        ArrayList<Purchase> found = new ArrayList<>();
        for (Purchase purchase : client.purchases) {
            if (purchase.c.optString("type", "inapp").equals(type)) found.add(purchase);
        }
        listener.postResult(e2.k_2.k, found);
        return null;
    }
}
