package app.billing;

import app.place.DataChangeReason;

/**
 * Interface for objects interested in featureLevel changes.
 */
public interface FeatureLevelListener {
  /**
   * Feature level has changed.
   * @param reason What specifically changed in feature level.
   */
  void onFeatureLevelChanged(DataChangeReason reason);
}
