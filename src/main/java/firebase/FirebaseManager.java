/*
 * Creates the measurement service and puts the user's consent into its enabled setting, so that
 * collection follows consent.
 */
package firebase;

import android.content.Context;

import com.google.android.gms.measurement.internal.MeasurementService;

import consent.ConsentManager;
import measurement.CollectionSettings;

/** Firebase's data collection: its measurement service collects only with the user's consent. */
public class FirebaseManager {
    public static FirebaseManager instance;

    public final MeasurementService measurement = new MeasurementService();

    public FirebaseManager(Context context) {
        // Consent is read once here; a later change takes effect only when setConsent is called
        // again.
        setConsent(ConsentManager.getInstance().getConsent());
    }

    public void setConsent(boolean consent) {
        measurement.enabledSetting = consent;
        // This must come after enabledSetting is written, because applyCollectionState copies
        // isEnabled() into collecting.
        new CollectionSettings(measurement).applyCollectionState();
    }
}
