package perfutil;

import java.util.concurrent.TimeUnit;

/**
 * A point in time: the wall-clock time in ms when the timer was made, and a monotonic clock for the
 * time elapsed since.
 */
public class Timer {
    public final long startTime = System.currentTimeMillis();
    /**
     * nanoTime does not follow wall-clock changes, so elapsed does not jump with them.
     */
    private final long startNanos = System.nanoTime();

    /** Milliseconds since the timer was made. */
    public long elapsed() {
        // Truncates, e.g. 1_999_999 ns elapsed gives 1 ms.
        return TimeUnit.NANOSECONDS.toMillis(System.nanoTime() - startNanos);
    }
}
