package app.fuelprice;

/** The request that a {@link ResultFetcher} is asked about. */
public final class RequestContext {
}
