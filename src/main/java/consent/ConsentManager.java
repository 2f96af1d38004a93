package consent;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import de.alratia.aroundme.R;

/**
 * Keeps the user's consent to data collection in the preferences and asks for it with the
 * consent form.
 */
public class ConsentManager {
    /**
     * The static field keeps a Context alive for the process, hence the suppressed lint warning.
     */
    @SuppressLint("StaticFieldLeak")
    public static ConsentManager instance;

    public final Context context;

    /** The form that asks for consent; null where none can be shown. */
    public ConsentForm consentForm = new ConsentForm();

    public ConsentManager(Context context) {
        this.context = context;
    }

    public static ConsentManager getInstance() {
        if (instance == null)
            throw new IllegalArgumentException("ConsentManager.initInstance() must be called before ConsentManager.getInstance()");
        return instance;
    }

    /** Shows the consent form and keeps the answer, then calls back; without a form it calls back at once. */
    public void requestConsent(Activity activity, final ConsentCallback callback) {
        // Without a form no answer is stored, so getConsent keeps its last stored value, false if
        // none.
        if (consentForm == null) {
            callback.onComplete();
            return;
        }
        consentForm.show(activity, new ConsentForm.OnAnswerListener() {
            @Override
            public void onAnswer(boolean consent) {
                // apply() writes to disk in the background, but getConsent sees the new value at
                // once.
                preferences().edit().putBoolean(context.getString(R.string.consent_given_key), consent).apply();
                callback.onComplete();
            }
        });
    }

    public boolean getConsent() {
        return preferences().getBoolean(context.getString(R.string.consent_given_key), false);
    }

    private SharedPreferences preferences() {
        return PreferenceManager.getDefaultSharedPreferences(context);
    }
}
