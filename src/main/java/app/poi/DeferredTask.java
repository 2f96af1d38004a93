/*
 * A Runnable that applies one boolean flag to one of five target types, with the type chosen by
 * whichever constructor built the task. run() switches on kind, casts target to the matching type
 * and uses the flag there. Kind 0 starts a SignalClient and logs the elapsed time if a
 * NullPointerException is thrown. Kinds 1 and 2 pass the flag to a view binding call or to
 * setPlayWhenReady. Kind 3 refreshes a connection, and kind 4 updates a default collection
 * setting.
 */
package app.poi;

import measurement.CollectionSettings;
import measurement.ServiceHolder;

import app.fuelprice.AdViewBinder;
import app.fuelprice.PlayerHolder;
import app.fuelprice.SignalClient;

public final class DeferredTask implements Runnable {
  public final Object target;
  /**
   * Selects the branch in run(). It is set only by the constructors: 0 loader, 1 view binder, 2
   * player holder, 3 service holder and 4 collection settings. Kind 4 is handled by the default
   * branch.
   */
  public final int kind;
  public final boolean enabled;

  public DeferredTask(AdSignalLoader target, boolean enabled) {
    this.kind = 0;
    this.target = target;
    this.enabled = enabled;
  }

  @Override
  public final void run() {
    switch (kind) {
      case 0:
        AdSignalLoader loader = (AdSignalLoader) target;
        // The start time is taken before the client is created, so the logged duration covers the
        // failed attempt.
        long startTime = System.currentTimeMillis();
        try {
          SignalClient.create(loader.versionInfo.version, AdSignalLoader.resolveContext(loader.context), enabled, loader.signalOption).start();
        } catch (NullPointerException e) {
          loader.eventLogger.logError(2027, System.currentTimeMillis() - startTime, e);
        }
        break;
      case 1:
        AdViewBinder binder = (AdViewBinder) target;
        binder.controller.bindViews(binder.adView.getContainerView(), binder.adView.getClickableViews(),
            binder.adView.getNonClickableViews(), enabled);
        break;
      case 2:
        PlayerHolder holder = (PlayerHolder) target;
        holder.player.setPlayWhenReady(enabled);
        break;
      // This kind never reads the enabled flag.
      case 3:
        ((ServiceHolder) target).connection.refresh();
        break;
      default:
        // Both states are read before the default is changed, so the messages below can compare
        // the values from before and after.
        boolean wasEnabled = ((CollectionSettings) target).service.isEnabled();
        boolean defaultState = ((CollectionSettings) target).service.isDefaultEnabled();
        ((CollectionSettings) target).service.defaultEnabled = enabled;
        if (defaultState == enabled) {
          ((CollectionSettings) target).service.getLogger().debug.log("Default data collection state already set to", Boolean.valueOf(enabled));
        }
        if (((CollectionSettings) target).service.isEnabled() == wasEnabled || ((CollectionSettings) target).service.isEnabled() != ((CollectionSettings) target).service.isDefaultEnabled()) {
          ((CollectionSettings) target).service.getLogger().warn.log("Default data collection is different than actual status", Boolean.valueOf(enabled), Boolean.valueOf(wasEnabled));
        }
        ((CollectionSettings) target).applyCollectionState();
        break;
    }
  }

  public DeferredTask(ServiceHolder target, boolean enabled) {
    this.kind = 3;
    this.target = target;
    this.enabled = enabled;
  }

  public DeferredTask(CollectionSettings target, boolean enabled) {
    this.kind = 4;
    this.target = target;
    this.enabled = enabled;
  }

  public DeferredTask(AdViewBinder target, boolean enabled) {
    this.kind = 1;
    this.target = target;
    this.enabled = enabled;
  }

  public DeferredTask(PlayerHolder target, boolean enabled) {
    this.kind = 2;
    this.target = target;
    this.enabled = enabled;
  }
}
