package app.fuelprice;

/** A request's error, carried by its message. */
public final class ErrorEvent extends Exception {
    /**
     * Only the message is kept, with no cause attached.
     */
    public ErrorEvent(String message) {
        super(message);
    }
}
