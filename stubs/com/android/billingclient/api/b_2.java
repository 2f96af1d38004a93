// Stand-in for the Play Billing library's client (obfuscated name). It reaches no Play service:
// it is ready as soon as it connects and calls the setup callback, answers SKU details for the
// SKUs asked for, answers purchases queries from `purchases`, which starts empty and which only a
// test's own call fills, and ends every buy flow unpaid (e2.u_2), so the app stays basic.
package com.android.billingclient.api;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.Future;
import java.util.concurrent.FutureTask;

public class b_2 extends a_2 {
    /** The user's purchases as the stand-in reports them; only a test adds one. */
    public final List<Purchase> purchases = new ArrayList<>();
    // library version
    public final String b;
    // main thread handler
    public final Handler c = new Handler(Looper.getMainLooper());
    public final Context e;
    // features of the billing service: subscriptions, extra buy params, API 9, offer id tokens,
    // API 15, multi-item purchases; and pending purchases enabled
    public final boolean h = true, j = true, k = true, m = true, n = true, o = true;
    public final boolean p;
    private boolean ready;

    public b_2(String version, boolean enablePendingPurchases, Context context, e2.f_2 purchasesListener) {
        b = version != null ? version : "stand-in";
        p = enablePendingPurchases;
        e = context;
    }

    /** Connects; the stand-in is ready at once. */
    public void a(e2.b_2 listener) {
        ready = true;
        // Called before a() returns; the library's first connect answers later, once bound to the
        // Play service.
        listener.onBillingSetupFinished2(e2.k_2.k);
    }

    /** Is the client ready? */
    public boolean b() {
        return ready;
    }

    /** Handler for the answers to the calling thread. */
    public Handler c() {
        return Looper.myLooper() == null ? c : new Handler(Looper.myLooper());
    }

    /** Result of a buy flow that did not start; only logged here. */
    public void d(e2.d_2 result) {
        f4.a_2.f("BillingClient", "Buy flow ended: " + result.a + " " + result.b);
    }

    /** Result for a call that found no service. */
    public e2.d_2 e() {
        return e2.k_2.l;
    }

    /** Runs a service call; the stand-in answers at once, so onTimeout never runs. */
    public Future<?> f(Callable<?> call, long timeoutMillis, Runnable onTimeout, Handler handler) {
        FutureTask<?> task = new FutureTask<>(call);
        task.run();
        return task;
    }
}
