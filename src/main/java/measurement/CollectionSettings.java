package measurement;

import com.google.android.gms.measurement.internal.d_2;

/** Applies the measurement service's data-collection state: the service collects while it is enabled. */
public final class CollectionSettings {
    public final d_2 service;

    public CollectionSettings(d_2 service) {
        this.service = service;
    }

    public void applyCollectionState() {
        service.collecting = service.e();
    }
}
