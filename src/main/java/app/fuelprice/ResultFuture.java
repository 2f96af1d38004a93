package app.fuelprice;

import java.util.concurrent.CompletableFuture;

/** A result that is completed later. */
public class ResultFuture<T> extends CompletableFuture<T> {
}
