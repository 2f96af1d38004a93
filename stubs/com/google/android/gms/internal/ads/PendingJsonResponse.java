// Stand-in for the ad SDK's pending JSON response (com.google.android.gms.internal.ads): a future
// completed by the JSON or failed by the error it is handed.
package com.google.android.gms.internal.ads;

import java.util.concurrent.CompletableFuture;

import org.json.JSONObject;

public final class PendingJsonResponse extends CompletableFuture<JSONObject> {
    public void set(JSONObject result) {
        complete(result);
    }

    public void setException(Throwable error) {
        completeExceptionally(error);
    }
}
