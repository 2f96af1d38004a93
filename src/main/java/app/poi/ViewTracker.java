/*
 * Interface declaring start, stop and a trackView method taking an Android View.
 */
package app.poi;

import android.view.View;

public interface ViewTracker {
  void start();
  void trackView(View view);
  void stop();
}
