package app.brisaria;

/**
 * Told by a parser each time it has read another element.
 */
public interface AsyncCallback {
    /**
     * Called once for each element read, from the parsing thread.
     */
    void publishRunning();
}
