// Stand-in for the ad SDK's future helpers (com.google.android.gms.internal.ads): a completed
// future, and a continuation run on an executor once a future is done.
package com.google.android.gms.internal.ads;

import java.util.concurrent.Executor;

import app.fuelprice.ResultFuture;

public final class t_2 {
    public static <T> ResultFuture<T> d(T value) {
        ResultFuture<T> future = new ResultFuture<>();
        future.complete(value);
        return future;
    }

    public static <I> ResultFuture<y2_2> q(ResultFuture<I> input, x0_2<I> next, Executor executor) {
        ResultFuture<y2_2> result = new ResultFuture<>();
        input.whenComplete((value, error) -> {
            if (error != null) {
                result.completeExceptionally(error);
                return;
            }
            executor.execute(() -> {
                try {
                    result.complete(next.a(value));
                } catch (RuntimeException e) {
                    result.completeExceptionally(e);
                }
            });
        });
        return result;
    }
}
