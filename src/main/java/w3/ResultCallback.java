package w3;

/** Receives the answer to a query made through a binder. */
public interface ResultCallback {
}
