// Stand-in for the measurement SDK's holder of its connection to the measurement service.
package measurement;

import com.google.android.gms.measurement.internal.MeasurementService;

public final class ServiceHolder {
    public final MeasurementService connection;

    public ServiceHolder(MeasurementService connection) {
        this.connection = connection;
    }
}
