// Stand-in for the measurement SDK's holder of its connection to the measurement service.
package measurement;

import com.google.android.gms.measurement.internal.d_2;

public final class ServiceHolder {
    public final d_2 connection;

    public ServiceHolder(d_2 connection) {
        this.connection = connection;
    }
}
