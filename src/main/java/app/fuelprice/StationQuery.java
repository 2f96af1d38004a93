package app.fuelprice;

/** A query sent through a {@link StationQueryBinder}. */
public final class StationQuery {
}
