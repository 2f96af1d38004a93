// Stand-in for Firebase Performance's GaugeManager: it gathers no gauges; its two callbacks note,
// in order, which of them ran for which session.
package com.google.firebase.perf.session.gauges;

import java.util.ArrayList;
import java.util.List;

import perfmodel.SessionState;

public class GaugeManager {
    public final List<String> runs = new ArrayList<>();

    public static void a(GaugeManager manager, String sessionId, SessionState state) {
        manager.runs.add("a:" + sessionId);
    }

    public static void b(GaugeManager manager, String sessionId, SessionState state) {
        manager.runs.add("b:" + sessionId);
    }
}
