// Stand-in for the ad SDK's future helpers (com.google.android.gms.internal.ads): a completed
// future, and a continuation run on an executor once a future is done.
package com.google.android.gms.internal.ads;

import java.util.concurrent.Executor;

import app.fuelprice.ResultFuture;

public final class Futures {
    public static <T> ResultFuture<T> immediateFuture(T value) {
        ResultFuture<T> future = new ResultFuture<>();
        future.complete(value);
        return future;
    }

    public static <I> ResultFuture<TabResult> transform(ResultFuture<I> input, TabContinuation<I> next, Executor executor) {
        ResultFuture<TabResult> result = new ResultFuture<>();
        input.whenComplete((value, error) -> {
            if (error != null) {
                result.completeExceptionally(error);
                return;
            }
            executor.execute(() -> {
                try {
                    result.complete(next.apply(value));
                } catch (RuntimeException e) {
                    result.completeExceptionally(e);
                }
            });
        });
        return result;
    }
}
