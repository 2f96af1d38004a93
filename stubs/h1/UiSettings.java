// Stand-in for the Google Maps UiSettings: the map's control settings, held by their delegate.
package h1;

import m4.UiSettingsDelegate;

public final class UiSettings {
    public final UiSettingsDelegate delegate;

    public UiSettings(UiSettingsDelegate delegate) {
        this.delegate = delegate;
    }
}
