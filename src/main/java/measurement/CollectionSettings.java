package measurement;

import com.google.android.gms.measurement.internal.MeasurementService;

/** Applies the measurement service's data-collection state: the service collects while it is enabled. */
public final class CollectionSettings {
    public final MeasurementService service;

    public CollectionSettings(MeasurementService service) {
        this.service = service;
    }

    public void applyCollectionState() {
        // A snapshot: a later change to the enabled state takes effect only on another call.
        service.collecting = service.isEnabled();
    }
}
