package perfmodel;

/** The state of the app's process that a gauge callback is handed with its session. */
public final class SessionState {
}
