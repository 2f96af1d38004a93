/*
 * Hosts the POI list and the main map, hiding the map on a small screen until the menu swaps it
 * in, and hands each fix from every enabled, non-passive provider to PoiManager while the activity
 * is resumed. Below feature level 2 it loads an interstitial and shows it when the activity
 * restarts, until onInterstitialShown marks it shown. The menu drives search, filters, the
 * user-location mode and the report and settings screens. A typed search is geocoded away from the
 * UI thread, and its first hit becomes PoiManager's search location.
 */
package de.alratia.osmlocator.base.activities;

import android.app.AlertDialog;
import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Build;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import app.billing.BillingManager;
import app.error.ErrorReporter;
import app.fuel.PoiManager;
import app.place.LocationFix;
import app.place.LocationKind;
import app.place.UpdateType;
import app.util.AppPackageUtils;
import app.util.AppPreferences;
import app.util.LocationPermissions;

import de.alratia.aroundme.R;
import de.alratia.osmlocator.base.fragments.SettingsFragment;

import display.DimenUtil;

import java.io.IOException;
import java.util.Collections;
import java.util.List;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

/**
 * The launcher: the POI list and the main map, side by side on a large screen, else the list with
 * the map a tap away. The platform's location fixes go to the POI manager.
 */
public class AppMainActivity extends AppCompatActivity implements LocationListener {

	/** What the interstitial's listener reaches the main activity through. */
	public interface InterstitialHost {
		/**
		 * InterstitialListener reaches this activity through this method, and onCreate supplies it
		 * as the lambda () -> this.
		 */
		AppMainActivity getMainActivity();
	}

	public InterstitialAd interstitialAd;
	/**
	 * Set only by onInterstitialShown, after which onRestart shows no more interstitials for this
	 * activity instance.
	 */
	public boolean interstitialShown;
	public Geocoder geocoder;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_activity_main);
		geocoder = new Geocoder(this);
		// On a large screen the list and the map stay side by side, while a small screen starts
		// with the list alone and the menu's map item swaps the two.
		if (!DimenUtil.isLargeScreen(this)) {
			findViewById(R.id.mainMapFragment).setVisibility(View.GONE);
		}
		// below the pro level an interstitial is loaded
		if (BillingManager.getInstance().getFeatureLevel() != 2) {
			// interstitialAd stays null at feature level 2, and onRestart checks for that before
			// showing anything.
			interstitialAd = new InterstitialAd(this);
			interstitialAd.setAdListener(new InterstitialListener(() -> this));
			interstitialAd.loadAd(new AdRequest(new AdRequest.Builder()));
		}
		// Without permission no updates are requested yet; onRequestPermissionsResult calls
		// startLocationUpdates again once the user has answered.
		if (!LocationPermissions.hasLocationPermission(this)) {
			LocationPermissions.requestLocationPermission(this);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Location updates run only between onResume and onPause, where removeUpdates takes this
		// listener off all providers in one call.
		startLocationUpdates();
	}

	@Override
	protected void onPause() {
		super.onPause();
		((LocationManager) getSystemService(LOCATION_SERVICE)).removeUpdates(this);
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		// back from another screen, the interstitial shows once
		if (interstitialAd != null && !interstitialShown) {
			// interstitialShown stays false until onInterstitialShown runs, so every restart tries
			// to show the ad until then.
			interstitialAd.show(this);
		}
	}

	public void startLocationUpdates() {
		if (LocationPermissions.hasLocationPermission(this)) {
			LocationManager locationManager = (LocationManager) getSystemService(LOCATION_SERVICE);
			// getProviders(true) lists only the providers that are enabled.
			for (String provider : locationManager.getProviders(true)) {
				// The passive provider is skipped, and the last known fix of each other provider
				// is delivered at once so the list does not wait for a fresh fix.
				if (!LocationManager.PASSIVE_PROVIDER.equals(provider)) {
					Location last = locationManager.getLastKnownLocation(provider);
					if (last != null) {
						onLocationChanged(last);
					}
					// Asks each provider for a fix at most every 5000 ms and after 10 m of
					// movement; a repeat call with the same listener and provider replaces the
					// earlier request.
					locationManager.requestLocationUpdates(provider, 5000, 10, this);
				}
			}
		}
	}

	@Override
	public void onLocationChanged(Location location) {
		// Every fix, from any provider, is wrapped and handed to PoiManager, and the activity
		// keeps no location of its own.
		PoiManager.getInstance().updateUserLocation(new LocationFix(location));
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		if (requestCode == 7775) {
			// a refusal leaves the user location pending, which the list tells
			PoiManager.getInstance().hasPendingUpdate = !LocationPermissions.hasLocationPermission(this);
			startLocationUpdates();
			// A full change lets every listener redraw for the new permission state, pending flag
			// included.
			PoiManager.getInstance().notifyListeners(UpdateType.eFullChange);
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.menu_main, menu);
		// The map item appears only on a small screen, where the map can be hidden, and the filter
		// item only where AppPackageUtils.isAroundMeApp holds.
		menu.findItem(R.id.menuMap).setVisible(!DimenUtil.isLargeScreen(this));
		menu.findItem(R.id.menuFilter).setVisible(AppPackageUtils.isAroundMeApp(this));
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int id = item.getItemId();
		if (id == R.id.menuSearch) {
			// The button lambda captures this field and reads its text only when Search is
			// pressed.
			final EditText query = new EditText(this);
			query.setHint(R.string.search_hint);
			new AlertDialog.Builder(this).setTitle(R.string.search).setView(query)
					.setPositiveButton(R.string.search, (dialog, which) -> search(query.getText().toString()))
					.setNegativeButton(android.R.string.cancel, null).show();
		} else if (id == R.id.menuMap) {
			// the list and the map take turns on a small screen
			boolean showMap = findViewById(R.id.mainMapFragment).getVisibility() != View.VISIBLE;
			// Example: with the map hidden, showMap is true, so the map becomes visible, the list
			// goes and the title becomes List; the next tap reverses all three.
			findViewById(R.id.mainMapFragment).setVisibility(showMap ? View.VISIBLE : View.GONE);
			findViewById(R.id.poiListFragment).setVisibility(showMap ? View.GONE : View.VISIBLE);
			item.setTitle(showMap ? R.string.list : R.string.map);
		} else if (id == R.id.menuFilter) {
			// the place types that the list shows, in the filter's index order
			final boolean[] filter = AppPreferences.getFilters(this);
			// The dialog edits the array in place, but only OK saves it and resumes fetches, so
			// Cancel leaves the stored filters as they were.
			new AlertDialog.Builder(this).setTitle(R.string.filter)
					.setMultiChoiceItems(R.array.filter_entries, filter, (dialog, which, checked) -> filter[which] = checked)
					.setPositiveButton(R.string.ok, (dialog, which) -> {
						AppPreferences.setFilters(this, filter);
						PoiManager.getInstance().resumeFetches();
					})
					.setNegativeButton(android.R.string.cancel, null).show();
		} else if (id == R.id.menuMyLocation) {
			PoiManager.getInstance().setLocationType(LocationKind.eUserLocation);
		} else if (id == R.id.menuReportMissing) {
			startActivity(new Intent(this, ReportMissingActivity.class));
		} else if (id == R.id.menuSettings) {
			startActivity(new Intent(this, SettingsActivity.class));
		} else {
			// Items not handled here go to the base class, and its result is returned instead of
			// true.
			return super.onOptionsItemSelected(item);
		}
		return true;
	}

	/** Looks the typed address up through the platform's geocoder and searches around it. */
	public void search(String query) {
		// From API 33 the lookup answers through a listener, and the answer is posted back to the
		// UI thread before searchAround touches views.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			geocoder.getFromLocationName(query, 1, found -> runOnUiThread(() -> searchAround(found)));
			return;
		}
		// before Android 13 the geocoder answers on the calling thread only
		new Thread(() -> {
			// The list starts empty so that an IOException or a null answer ends in the not-found
			// toast and not in an exception.
			List<Address> found = Collections.emptyList();
			try {
				found = geocoder.getFromLocationName(query, 1);
			} catch (IOException e) {
				ErrorReporter.getInstance().report(e);
			}
			// A separate final variable is needed because the lambda below cannot capture the
			// reassigned found.
			List<Address> result = found == null ? Collections.<Address>emptyList() : found;
			runOnUiThread(() -> searchAround(result));
		}).start();
	}

	public void searchAround(List<Address> found) {
		// Only the first hit is used, since both lookup paths ask for at most one result.
		if (found.isEmpty()) {
			Toast.makeText(this, R.string.search_not_found, Toast.LENGTH_LONG).show();
			return;
		}
		Location location = new Location("search");
		location.setLatitude(found.get(0).getLatitude());
		location.setLongitude(found.get(0).getLongitude());
		// The fix is stamped with the current time because a Location built by hand carries none.
		location.setTime(System.currentTimeMillis());
		PoiManager.getInstance().setSearchLocation(new LocationFix(location), true);
	}

	public void onInterstitialShown() {
		interstitialShown = true;
	}

	/** The settings screen. */
	public static class SettingsActivity extends AppCompatActivity {
		@Override
		protected void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			// The settings fragment is placed directly in the activity's root content view, with
			// no layout inflated.
			getSupportFragmentManager().beginTransaction().add(android.R.id.content, new SettingsFragment()).commit();
		}
	}
}
