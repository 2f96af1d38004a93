/*
 * Lets the user report an existing poi as wrong. The user picks a reason from a dropdown, can give
 * an email and a comment, and sees the poi on a static map. The chosen reason index survives
 * recreation through the saved state. canSubmit requires a reason, and sendReport builds a text
 * report and runs a ReportTask with the reason id for that index.
 */
package de.alratia.osmlocator.base.activities;

import android.content.Context;
import android.os.Bundle;
import android.os.RemoteException;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.Toolbar;

import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.material.textfield.TextInputEditText;

import views.PoiItemViews;

import app.util.AppPackageUtils;
import app.util.MapUtils;

import de.alratia.aroundme.R;

import androidx.appcompat.app.ActionBar;




import com.google.android.gms.maps.UiSettings;

import java.util.Locale;

import app.place.Poi;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;


import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.RuntimeRemoteException;



public class ReportErronousActivity extends ReportActivity {
	public Poi poi;
	/**
	 * -1 means no reason chosen yet. Any other value is a position shared by the adapter's
	 * descriptions and its reasons array.
	 */
	public int selectedIndex = -1;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Restores the choice before the adapter exists, so the dropdown text can be refilled
		// further down.
		if (savedInstanceState != null) {
			selectedIndex = savedInstanceState.getInt("selectedItemIndex");
		}

		setContentView(R.layout.layout_activity_report_erroneous);

		Toolbar toolbar = findViewById(R.id.toolbar);
		setSupportActionBar(toolbar);
		ActionBar actionBar = getSupportActionBar();
		actionBar.setHomeAsUpIndicator(R.drawable.ic_menu_back);
		actionBar.setDisplayHomeAsUpEnabled(true);

		poi = getIntent().getParcelableExtra("poi");
		PoiItemViews.bind(this, findViewById(R.id.poiDetailsListItem), poi);
		// INVISIBLE hides the compass but keeps its space in the list item layout.
		findViewById(R.id.poiDetailsListItem).findViewById(R.id.listItemCompassView).setVisibility(View.INVISIBLE);

		// Two parallel arrays: the descriptions shown in the dropdown and the reason ids sent with
		// the report. Their order must match, so position 3 pairs the duplicate description with
		// the duplicate id.
		ArrayAdapter<String> adapter = new ReasonAdapter(this,
				android.R.layout.simple_list_item_1,
				new String[]{
						getString(R.string.reason_perm_closed),
						getString(R.string.reason_temp_closed),
						getString(R.string.reason_not_existent),
						getString(R.string.reason_duplicate),
						getString(R.string.reason_moved),
						getString(R.string.reason_other)},
				new String[]{
						getString(R.string.reason_id_perm_closed),
						getString(R.string.reason_id_temp_closed),
						getString(R.string.reason_id_not_existent),
						getString(R.string.reason_id_duplicate),
						getString(R.string.reason_id_moved),
						getString(R.string.reason_id_other)});

		AutoCompleteTextView autoCompleteTextView = findViewById(R.id.reasonsACTV);
		autoCompleteTextView.setAdapter(adapter);
		autoCompleteTextView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The clicked position indexes the reasons array. updateSubmitState then re-checks
				// canSubmit with the new index.
				selectedIndex = position;
				updateSubmitState();
			}
		});

		if (selectedIndex != -1) {
			// Passing false sets the restored description without filtering the dropdown.
			autoCompleteTextView.setText(adapter.getItem(selectedIndex), false);
		}

		final SupportMapFragment supportMapFragment = (SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.reportErroneousMapFragment);
		supportMapFragment.getMapAsync(new OnMapReadyCallback() {
			@Override
			public void onMapReady(GoogleMap googleMap) {
				UiSettings uiSettings = googleMap.getUiSettings();
				try {
					// Turns off one UI feature through the settings delegate, and rethrows any
					// RemoteException unchecked.
					uiSettings.delegate.setFeatureEnabled(false);
				} catch (RemoteException e) {
					throw new RuntimeRemoteException(e);
				}
				MapUtils.zoomToPoint(1, googleMap, poi.location);
				MapUtils.addMarker(googleMap, poi);
				MapUtils.applyMapStyle(googleMap, ReportErronousActivity.this);
				// Returning true consumes marker clicks, so the map's default click handling on
				// the marker does not run.
				googleMap.setOnMarkerClickListener(new GoogleMap.OnMarkerClickListener() {
					@Override
					public boolean onMarkerClick(Marker marker) {
						return true;
					}
				});
			}
		});

		TextInputEditText emailTextField = findViewById(R.id.emailTextField);
		emailTextField.addTextChangedListener(new EmailTextWatcher(this));
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// The key matches the one read back in onCreate.
		outState.putInt("selectedItemIndex", selectedIndex);
	}

	@Override
	public boolean canSubmit() {
		// Adds the chosen-reason requirement to whatever the base class checks.
		return super.canSubmit() && selectedIndex != -1;
	}

	@Override
	public void sendReport() {
		TextInputEditText emailTextField = findViewById(R.id.emailTextField);
		TextInputEditText additionalInfoTextField = findViewById(R.id.additionalInfoTextField);
		ReasonAdapter reasonAdapter = (ReasonAdapter) ((AutoCompleteTextView) findViewById(R.id.reasonsACTV)).getAdapter();
		// POI continuation lines are indented by 11 spaces, the width of "      POI: " (6 spaces
		// plus "POI: "), so they line up under the first value. The answer link is passed only
		// when the email field is non-empty, and an empty string otherwise.
		String report = TextFormatter.format(new StringBuilder("      POI: " + (poi.toString() + "\n" + poi.formatCoordinates(",") + "\n" + poi.sourceInfo.toString()).replaceAll("\n", "\n           ") +
						"\n" +
						"\n      App: " + AppPackageUtils.getFlavorName(this) +
						"\n  Version: " + AppPackageUtils.getVersionName(this) +
						"\n Language: " + Locale.getDefault().toString() +
						"\n" +
						"\n   Reason: " + reasonAdapter.reasons[selectedIndex] +
						"\n    Email: " + emailTextField.getText() +
						"\n  Comment: " + additionalInfoTextField.getText() +
						"\n" +
						"\nMaps Link: https://www.google.de/maps/@" + poi.formatCoordinates(",") + ",19z" +
						"\n" +
						"\n OSM Link: https://www.openstreetmap.org/edit#map=19/" + poi.formatCoordinates("/") +
						"\n" +
						"\n" +
						"\nAnswer Link:" +
						"\n"),
				emailTextField.getText().length() > 0 ? AppInfo.getAnswerLink(this, emailTextField.getText()) : "",
				"\n");
		// reasons[selectedIndex] sends the id, not the shown description. With selectedIndex still
		// -1 this lookup would throw, so it relies on a reason having been chosen.
		ReportTask reportTask = new ReportTask(this, AppPackageUtils.getFlavorName(this), reasonAdapter.reasons[selectedIndex], report);
		reportTask.execute();
	}

	/**
	 * The superclass displays the descriptions. reasons keeps the matching ids, looked up by the
	 * same position.
	 */
	public static class ReasonAdapter extends ArrayAdapter<String> {
		public final String[] reasons;

		public ReasonAdapter(@NonNull Context context, int resource, @NonNull String[] reasonDescriptions, @NonNull String[] reasons) {
			super(context, resource, reasonDescriptions);
			this.reasons = reasons;
		}
	}
}
