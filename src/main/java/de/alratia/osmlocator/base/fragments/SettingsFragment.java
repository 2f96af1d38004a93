/*
 * Builds the settings screen from a preference XML resource and wires click and change listeners
 * that hand work to the billing, POI, theme and consent managers. It also removes entries that do
 * not apply to the running app variant. The state of pro-only entries follows the billing feature
 * level: updatePreferenceStates runs after creation, on every resume and on each billing
 * notification. The fragment registers for those notifications only between onStart and onStop.
 * Change-log preferences open a custom dialog instead of the library's default one.
 */
package de.alratia.osmlocator.base.fragments;

import android.os.Bundle;

import androidx.preference.Preference;
import androidx.preference.PreferenceCategory;
import androidx.preference.PreferenceFragmentCompat;
import androidx.preference.PreferenceGroup;
import androidx.preference.PreferenceGroupAdapter;
import androidx.preference.PreferenceScreen;

import app.billing.BillingManager;
import app.billing.FeatureLevelListener;
import consent.ConsentCallback;
import consent.ConsentManager;
import firebase.FirebaseManager;
import app.fuel.PoiManager;
import app.map.ui.ChangeLogDialogFragment;
import app.place.DataChangeReason;
import theme.ThemeManager;
import app.util.AppPackageUtils;
import app.util.AppPreferences;
import app.util.AppVersionHelper;
import app.util.DialogUtils;

import de.alratia.aroundme.R;
import de.alratia.osmlocator.base.preferences.ChangeLogPreference;

public class SettingsFragment extends PreferenceFragmentCompat implements FeatureLevelListener {
    @Override
    public void onDisplayPreferenceDialog(Preference preference) {
        // Intercept to check for custom preference
        if (preference instanceof ChangeLogPreference) {
            // The dialog gets the preference key in its arguments and this fragment as its target,
            // and is shown under a fixed tag.
            ChangeLogDialogFragment f = new ChangeLogDialogFragment();
            Bundle b = new Bundle(1);
            b.putString("key", preference.key);
            f.setArguments(b);
            f.setTargetFragment(this, 0);
            f.show(getFragmentManager(), "android.support.v7.preference.PreferenceFragment.DIALOG");
        } else {
            super.onDisplayPreferenceDialog(preference);
        }
    }

    @Override
    public void onFeatureLevelChanged(DataChangeReason reason) {
        // Only a purchase shows the thank-you dialog; every reason refreshes the entry states.
        if (reason == DataChangeReason.eChangeAfterPurchase) DialogUtils.showMessageDialog(getActivity(), R.string.thanks, R.string.thank_you_for_purchasing_pro);
        updatePreferenceStates();
    }

    @Override
    public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
        // The preference manager is set up during super.onCreate, and inflation below cannot work
        // without it.
        if (preferenceManager == null) {
            throw new RuntimeException("This should be called after super.onCreate.");
        }
        // The settings XML is inflated into the current root. If a different screen comes back,
        // the old root is detached and the new one installed, and result records that a swap
        // happened.
        PreferenceScreen prefScreen = preferenceManager.inflateFromResource(getContext(), R.xml.settings, preferenceManager.preferenceScreen);
        PreferenceGroup oldScreen = preferenceManager.preferenceScreen;
        boolean result;
        if (prefScreen != oldScreen) {
            if (oldScreen != null) {
                oldScreen.onDetached();
            }
            preferenceManager.preferenceScreen = prefScreen;
            result = true;
        } else {
            result = false;
        }
        if (result) {
            havePrefs = true;
            // Message 1 is posted only once initialization is done and none is already pending, so
            // repeated swaps do not queue duplicates.
            if (initDone && !handler.hasMessages(1)) {
                handler.obtainMessage(1).sendToTarget();
            }
        }

        // List the pro features in the summary
        Preference b = findPreference(getString(R.string.unlock_pro_features_key));
        // Pro feature strings are joined with no-break space, bullet, no-break space, giving "A •
        // B • C". A fourth item is appended only when places_keyword_types_default is non-empty.
        b.setSummary(getString(R.string.pro_info_6) + '\u00A0' + '\u2022' + '\u00A0' + getString(R.string.pro_info_2) + '\u00A0' + '\u2022' + '\u00A0' + getString(R.string.pro_info_3) + (!getString(R.string.places_keyword_types_default).isEmpty() ? '\u00A0' + "\u2022" + '\u00A0' + getString(R.string.pro_info_5) : ""));

        // Callback for pro features
        findPreference(getString(R.string.unlock_pro_features_key)).onClickListener = new Preference.OnPreferenceClickListener() {
            @Override
            public boolean onPreferenceClick(Preference preference) {
                BillingManager.getInstance().launchBillingFlow2(getActivity());
                // Returning true marks the click as handled.
                return true;
            }
        };

        // Show the app version
        findPreference(getString(R.string.app_version_key)).setSummary(AppVersionHelper.getVersionLabel(getContext()));

        // Notify the POI manager when the max count changes
        findPreference(getString(R.string.max_count_key)).onChangeListener = new Preference.OnPreferenceChangeListener() {
            @Override
            public boolean onPreferenceChange(Preference preference, Object newValue) {
                // Any change to the max count resumes POI fetches; returning true lets the new
                // value be stored.
                PoiManager.getInstance().resumeFetches();
                return true;
            }
        };

        // Apply a newly selected theme
        findPreference(getString(R.string.theme_key)).onChangeListener = new Preference.OnPreferenceChangeListener() {
            @Override
            public boolean onPreferenceChange(Preference preference, Object newValue) {
                // The listener runs before the value is persisted, so the mode is derived from
                // newValue rather than from stored preferences.
                ThemeManager.applyTheme(AppPreferences.getThemeMode(getContext(), (String) newValue));
                return true;
            }
        };

        // Consent management
        findPreference(getString(R.string.consent_key)).onClickListener = new Preference.OnPreferenceClickListener() {
            @Override
            public boolean onPreferenceClick(Preference preference) {
                ConsentManager.getInstance().requestConsent(getActivity(), new ConsentCallback() {
                    @Override
                    public void onComplete() {
                        FirebaseManager firebaseManager = FirebaseManager.instance;
                        if (firebaseManager == null) {
                            // The application class creates FirebaseManager in onCreate; this
                            // fails fast if that creation has not happened.
                            throw new IllegalArgumentException("FirebaseManager.initInstance() must be called before FirebaseManager.getInstance()");
                        }
                        // Once the consent flow completes, the resulting consent is forwarded to
                        // Firebase.
                        firebaseManager.setConsent(ConsentManager.getInstance().getConsent());
                    }
                });
                return true;
            }
        };

        // Remove tankerkönig license attribution if this is not the fuel locator
        if (!getContext().getPackageName().contains("fuellocator")) {
            ((PreferenceCategory)preferenceManager.preferenceScreen.findPreference(getString(R.string.cat_licenses_key)))
                    .removePreference(findPreference(getString(R.string.tankerkoenig_license_key)));
        }

        // OSM license
        if (AppPackageUtils.isCashLocatorApp(getContext())) {
            ((PreferenceCategory)preferenceManager.preferenceScreen.findPreference(getString(R.string.cat_licenses_key)))
                    .removePreference(findPreference(getString(R.string.osm_license_key)));
        } else {
            // Non-cash variants drop the whole database category, while the cash variant keeps it
            // and drops the OSM license entry instead.
            preferenceManager.preferenceScreen.removePreference(findPreference(getString(R.string.cat_database_key)));
        }

        // Remove licenses category if no elements
        if (findPreference(getString(R.string.tankerkoenig_license_key)) == null
                && findPreference(getString(R.string.osm_license_key)) == null) {
            // This runs after the removals above. For a cash variant whose package name lacks
            // "fuellocator", both license entries are gone, so the empty category is removed.
            preferenceManager.preferenceScreen.removePreference(findPreference(getString(R.string.cat_licenses_key)));
        }

        // Hide the consent entry if there is no consent form
        if (ConsentManager.getInstance().consentForm == null) {
            ((PreferenceCategory)preferenceManager.preferenceScreen.findPreference(getString(R.string.cat_about_key)))
                    .removePreference(findPreference(getString(R.string.consent_key)));
        }

        // Sets the initial entry states before the first resume.
        updatePreferenceStates();
    }

    /**
     * Feature level 1 shows the upgrade entry, and level 2 enables the pro-only entries and drops
     * the pro suffix from the general title.
     */
    public final void updatePreferenceStates() {
        // Show the upgrade preference only at the basic feature level
        Preference p = findPreference(getString(R.string.unlock_pro_features_key));
        boolean visible = BillingManager.getInstance().getFeatureLevel() == 1;
        // The visible field is written directly, so the adapter listening on this preference is
        // told by hand. Removing and reposting its sync runnable leaves exactly one sync pending.
        if (p.visible != visible) {
            p.visible = visible;
            Preference.OnPreferenceChangeInternalListener listener = p.internalListener;
            if (listener != null) {
                PreferenceGroupAdapter adapter = (PreferenceGroupAdapter) listener;
                adapter.handler.removeCallbacks(adapter.syncRunnable);
                adapter.handler.post(adapter.syncRunnable);
            }
        }

        // Pro-only preferences depend on the pro feature level
        findPreference(getString(R.string.max_count_key)).setEnabled(
                BillingManager.getInstance().getFeatureLevel() == 2);

        findPreference(getString(R.string.show_accuracy_key)).setEnabled(
                BillingManager.getInstance().getFeatureLevel() == 2);
        findPreference(getString(R.string.unit_of_length_key)).setEnabled(
                BillingManager.getInstance().getFeatureLevel() == 2);
        // Below level 2 the title becomes the general title, a space, then the pro_only string in
        // parentheses.
        String generalTitle = getString(R.string.cat_general_title)
                + (BillingManager.getInstance().getFeatureLevel() == 2
                ? ""
                : " " + '(' + getString(R.string.pro_only) + ')');
        findPreference(getString(R.string.cat_general_key)).setTitle(generalTitle);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Refreshing on resume catches level changes made while the fragment was stopped and not
        // listening.
        updatePreferenceStates();
    }

    @Override
    public void onStart() {
        super.onStart();
        // Registration is paired with onStop, so a stopped fragment gets no feature-level
        // callbacks and is not held by the listener list.
        BillingManager.getInstance().listeners.add(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        BillingManager.getInstance().listeners.remove(this);
    }
}
