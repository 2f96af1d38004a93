// Stand-in for the ad SDK's pending JSON response (com.google.android.gms.internal.ads): a future
// completed by the JSON or failed by the error it is handed.
package com.google.android.gms.internal.ads;

import java.util.concurrent.CompletableFuture;

import org.json.JSONObject;

public final class w1_2 extends CompletableFuture<JSONObject> {
    public void a(JSONObject result) {
        complete(result);
    }

    public void c(Throwable error) {
        completeExceptionally(error);
    }
}
