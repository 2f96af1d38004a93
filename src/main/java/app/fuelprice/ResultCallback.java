package app.fuelprice;

/** Receives the answer to a query made through a binder. */
public interface ResultCallback {
}
