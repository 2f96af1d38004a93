package app.fuelprice;

/** Fetches the result of a request that it can handle. */
public interface ResultFetcher<T> {
    /**
     * The answer arrives through the returned future.
     */
    ResultFuture<T> fetchResult(RequestContext context, RequestExtras extras);

    boolean canHandle(RequestContext context, RequestExtras extras);
}
