/*
 * Lets the user report a missing place by panning a map to it and adding an email and a comment.
 * The map's camera target at submit time becomes the reported position. A camera-move listener
 * sets mapMoved, which canSubmit requires and the saved state keeps. A touch overlay stops the
 * enclosing scroll view from taking map drags, and a button switches between map and satellite
 * layers, storing the choice in preferences.
 */
package de.alratia.osmlocator.base.activities;

import android.content.Context;
import android.os.Bundle;
import android.os.RemoteException;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ScrollView;

import androidx.appcompat.widget.Toolbar;

import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.textfield.TextInputEditText;

import app.util.AppPackageUtils;
import app.util.AppPreferences;
import app.util.MapUtils;

import de.alratia.aroundme.R;

import androidx.appcompat.app.ActionBar;




import app.fuel.PoiManager;

import java.util.Locale;

import com.google.android.gms.maps.CameraMoveStartedListenerWrapper;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;

import com.google.android.gms.maps.model.RuntimeRemoteException;



public class ReportMissingActivity extends ReportActivity {
	public GoogleMap map;
	/**
	 * Stays false until any camera move starts. The user therefore has to move the map before
	 * submitting.
	 */
	public boolean mapMoved = false;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		if (savedInstanceState != null) {
			mapMoved = savedInstanceState.getBoolean("mapMoved");
		}

		setContentView(R.layout.layout_activity_report_missing);

		Toolbar toolbar = findViewById(R.id.toolbar);
		setSupportActionBar(toolbar);
		ActionBar actionBar = getSupportActionBar();
		actionBar.setHomeAsUpIndicator(R.drawable.ic_menu_back);
		actionBar.setDisplayHomeAsUpEnabled(true);

		final SupportMapFragment supportMapFragment = (SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.reportMissingMapFragment);
		supportMapFragment.getMapAsync(new OnMapReadyCallback() {

			@Override
			public void onMapReady(GoogleMap googleMap) {
				map = googleMap;
				MapUtils.applyMapStyle(map, ReportMissingActivity.this);
				MapUtils.setMapType(map, 3, ReportMissingActivity.this);

				// The initial camera move happens only on first creation and is skipped after
				// recreation.
				if (savedInstanceState == null) {
					if (PoiManager.getInstance().hasLocation()) {
						// Without a known location, the camera goes to latitude 0, longitude 0 at
						// zoom 2 instead.
						MapUtils.zoomToPoint(1, googleMap, PoiManager.getInstance().getLocation());
					} else {
						MapUtils.moveCamera(1, googleMap,
								CameraUpdateFactory.newLatLngZoom(new LatLng(0, 0), 2));
					}
				}

				// Every camera move start sets the flag, whatever its reason code.
				GoogleMap.OnCameraMoveStartedListener listener = new GoogleMap.OnCameraMoveStartedListener() {
					@Override
					public void onCameraMoveStarted(int reason) {
						mapMoved = true;
						updateSubmitState();
					}
				};
				try {
					// The listener is wrapped and set through the map delegate, and any
					// RemoteException is rethrown unchecked.
					map.delegate.setOnCameraMoveStartedListener(new CameraMoveStartedListenerWrapper(listener));
				} catch (RemoteException e) {
					throw new RuntimeRemoteException(e);
				}
			}
		});

		final ScrollView scrollView = findViewById(R.id.reportMissingScrollView);
		// On DOWN and MOVE the scroll view is told not to intercept, so dragging the map does not
		// scroll the page. Returning false lets those events reach the map. UP allows interception
		// again and consumes the event, and CANCEL only consumes it.
		findViewById(R.id.reportMissingMapFragmentTransparentOverlay).setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View view, MotionEvent motionEvent) {
				switch (motionEvent.getAction()) {
					case MotionEvent.ACTION_MOVE:
					case MotionEvent.ACTION_DOWN:
						scrollView.requestDisallowInterceptTouchEvent(true);
						return false;
					case MotionEvent.ACTION_UP:
						scrollView.requestDisallowInterceptTouchEvent(false);
						return true;
					case MotionEvent.ACTION_CANCEL:
						return true;
					default:
						return true;
				}
			}
		});

		final FloatingActionButton button = findViewById(R.id.fabChangeLayer);
		final Context context = this;
		// The icon shows the layer the button switches to: the map icon while satellite is stored,
		// and the satellite icon otherwise.
		button.setImageResource(AppPreferences.isSatellite(this, 3) ? R.drawable.ic_fab_map : R.drawable.ic_fab_satellite);
		button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Clicks before the map is ready do nothing. Otherwise the map type, the icon and
				// the stored preference change together.
				if (map != null) {
					if (AppPreferences.isSatellite(context, 3)) {
						map.setMapType(1);
						button.setImageResource(R.drawable.ic_fab_satellite);
						AppPreferences.setSatellite(context, 3, false);
					} else {
						map.setMapType(4);
						button.setImageResource(R.drawable.ic_fab_map);
						AppPreferences.setSatellite(context, 3, true);
					}
				}
			}
		});

		TextInputEditText emailTextField = findViewById(R.id.emailTextField);
		emailTextField.addTextChangedListener(new EmailTextWatcher(this));
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// The key matches the one read back in onCreate.
		outState.putBoolean("mapMoved", mapMoved);
	}

	@Override
	public boolean canSubmit() {
		return super.canSubmit() && mapMoved;
	}

	@Override
	public void sendReport() {
		TextInputEditText emailTextField = findViewById(R.id.emailTextField);
		TextInputEditText additionalInfoTextField = findViewById(R.id.additionalInfoTextField);
		CameraPosition cameraPosition;
		try {
			// The camera target at this moment is the reported position, read through the
			// delegate, with any RemoteException rethrown unchecked.
			cameraPosition = map.delegate.getCameraPosition();
		} catch (RemoteException e) {
			throw new RuntimeRemoteException(e);
		}
		LatLng position = cameraPosition.target;
		// Coordinates are written as raw doubles: a target of 52.5, 13.4 gives "@52.5,13.4,19z" in
		// the maps link and "map=19/52.5/13.4" in the OSM link.
		String report = TextFormatter.format(new StringBuilder("      App: " + AppPackageUtils.getFlavorName(this) +
						"\n  Version: " + AppPackageUtils.getVersionName(this) +
						"\n Language: " + Locale.getDefault().toString() +
						"\n" +
						"\n    Email: " + emailTextField.getText() +
						"\n  Comment: " + additionalInfoTextField.getText() +
						"\n" +
						"\nMaps Link: https://www.google.de/maps/@" + position.latitude + "," + position.longitude + ",19z" +
						"\n" +
						"\n OSM Link: https://www.openstreetmap.org/edit#map=19/" + position.latitude + "/" + position.longitude +
						"\n" +
						"\n" +
						"\nAnswer Link:" +
						"\n"),
				emailTextField.getText().length() > 0 ? AppInfo.getAnswerLink(this, emailTextField.getText()) : "",
				"\n");
		// The reason id is the fixed missing-place string, unlike the erroneous report where the
		// user chooses it.
		ReportTask reportTask = new ReportTask(this, AppPackageUtils.getFlavorName(this), getString(R.string.reason_id_missing), report);
		reportTask.execute();
	}
}
