/*
 * Runnable that holds a GaugeManager, a session id and session state, and when run passes all
 * three to GaugeManager.b for mode 0 or to GaugeManager.a for any other mode.
 */
package app.perf;

import com.google.firebase.perf.session.gauges.GaugeManager;

import perfmodel.SessionState;

/**
 * Runs one of two {@link GaugeManager} callbacks, selected by the mode.
 */
public final class GaugeTask implements Runnable {

  public final int mode;
  public final GaugeManager manager;
  public final String sessionId;
  public final SessionState session;

  public GaugeTask(
      GaugeManager manager,
      String sessionId,
      SessionState session,
      int mode) {
    this.mode = mode;
    this.manager = manager;
    this.sessionId = sessionId;
    this.session = session;
  }

  @Override
  public final void run() {
    switch (mode) {
      case 0:
          GaugeManager.b(manager, sessionId, session);
          break;
        default:
          GaugeManager.a(manager, sessionId, session);
          break;
    }

  }
  }
