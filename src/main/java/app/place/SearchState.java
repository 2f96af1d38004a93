package app.place;

/**
 * Progress of a running search.
 */
public enum SearchState {
    // Just started
    eStarted,
    // Currently running
    eRunning,
    // Server switched
    eSwitchedServer
}
