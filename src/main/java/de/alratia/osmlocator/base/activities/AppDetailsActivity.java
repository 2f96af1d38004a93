/*
 * Shows details for the activity's poi: an ad banner unless the billing feature level is 2, the
 * bound list item, an optional web-search button, and a two-tab pager of map and images fragments.
 * Options menu items route to PoiActions or open the erroneous-report screen. That screen's result
 * comes back through onActivityResult with request code 7776, and a success result shows a
 * snackbar.
 */
package de.alratia.osmlocator.base.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.android.gms.ads.AdView;
import com.google.android.material.snackbar.Snackbar;
import com.google.android.material.tabs.TabLayout;

import views.PoiItemViews;

import app.map.ui.BrisariaFragment;
import app.map.ui.PoiMapFragment;

import de.alratia.aroundme.R;

import androidx.appcompat.app.ActionBar;

import actions.PoiActions;



import app.billing.BillingManager;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.BannerSize;

import settings.AppSettings;

public class AppDetailsActivity extends BaseActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_activity_details_app);

		Toolbar toolbar = findViewById(R.id.toolbar);
		setSupportActionBar(toolbar);
		ActionBar actionBar = getSupportActionBar();
		actionBar.setHomeAsUpIndicator(R.drawable.ic_menu_back);
		actionBar.setDisplayHomeAsUpEnabled(true);

		FrameLayout adContainer = findViewById(R.id.detailsActivityAdViewContainer);
		// Sets the container height to the standard banner height in pixels for this screen before
		// any ad is requested.
		LinearLayout.LayoutParams bannerParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, BannerSize.STANDARD.getHeightInPixels(this));
		adContainer.setLayoutParams(bannerParams);

		// feature level 2 shows no ads
		if (BillingManager.getInstance().getFeatureLevel() == 2) {
			// Hides the whole layout holding the container and status text, and sets no listener
			// and sends no request for this level.
			LinearLayout servicesAdLayout = findViewById(R.id.detailsActivityAdViewLinearLayout);
			servicesAdLayout.setVisibility(View.GONE);
		} else {
			AdView adView = adContainer.findViewById(R.id.detailsActivityAdView);
			TextView adStatus = findViewById(R.id.detailsActivityAdTextView);

			// AdStatusListener receives this banner's events, with the status text view and the ad
			// view to update.
			adView.setAdListener(new AdStatusListener(this, adStatus, adView));

			AdRequest.Builder adRequestBuilder = new AdRequest.Builder();
			AdRequest adRequest = new AdRequest(adRequestBuilder);

			adView.loadAd(adRequest);
		}

		PoiItemViews.bind(this, findViewById(R.id.poiDetailsListItem), poi);

		// When hideWebSearch is set, web search moves off the options menu (removed in
		// onCreateOptionsMenu) onto this button. Otherwise the button keeps whatever visibility
		// the layout gives it.
		if (AppSettings.getInstance().hideWebSearch) {
			Button webSearchButton = findViewById(R.id.poiDetailsWebSearchButton);
			webSearchButton.setVisibility(View.VISIBLE);
			webSearchButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					PoiActions.searchInWeb(AppDetailsActivity.this, poi);
				}
			});
		}

		ViewPager viewPager = findViewById(R.id.poiDetailsViewPager);
		// The adapter is built fresh on each onCreate and reads the activity's poi when it creates
		// pages.
		viewPager.setAdapter(new DetailsPagerAdapter(getSupportFragmentManager()));

		TabLayout tabLayout = findViewById(R.id.poiDetailsTabLayout);
		tabLayout.setupWithViewPager(viewPager);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.menu_activity_details, menu);

		if (AppSettings.getInstance().hideWebSearch) {
			// This mirrors the button logic in onCreate, so web search appears in only one place
			// for a given setting.
			menu.removeItem(R.id.searchInWeb);
		}

		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Only the default branch clears the flag. Returning false reports that the item was not
		// consumed here.
		boolean handled = true;

		switch (item.getItemId()) {
			case android.R.id.home:
				onBackPressed();
				break;

			case R.id.reportErroneous:
				// The poi travels under the "poi" extra. Request code 7776 must match the check in
				// onActivityResult.
				Intent intent = new Intent(this, ReportErronousActivity.class);
				intent.putExtra("poi", poi);
				startActivityForResult(intent, 7776);
				break;

			case R.id.searchInWeb:
				PoiActions.searchInWeb(this, poi);
				break;

			case R.id.navigateTo:
				PoiActions.navigateTo(this, poi);
				break;

			case R.id.sendAddress:
				PoiActions.sendAddress(this, poi);
				break;

			default:
				handled = false;
		}

		return handled;
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only a successful report from the erroneous-report screen shows the snackbar; cancelled
		// results and other request codes do nothing.
		if (requestCode == 7776 && resultCode == RESULT_OK) {
			Snackbar.make(findViewById(R.id.poiDetailsCoordLayout), R.string.report_successful, Snackbar.LENGTH_LONG).show();
		}
	}

	/**
	 * Kept as an inner, non-static class so it can read the activity's poi and call getString.
	 */
	public class DetailsPagerAdapter extends FragmentPagerAdapter {
		public DetailsPagerAdapter(FragmentManager manager) {
			super(manager);
		}

		@Override
		public CharSequence getPageTitle(int position) {
			// Position 0 is titled with the map string, and every other position with the images
			// string.
			return position == 0 ? getString(R.string.map) : getString(R.string.images);
		}

		@NonNull
		@Override
		public Fragment getItem(int position) {
			// Each call builds a new fragment and puts the poi in its arguments under "poi".
			// Position 0 gets PoiMapFragment and any other position gets BrisariaFragment.
			Fragment fragment;
			Bundle bundle = new Bundle();
			bundle.putParcelable("poi", poi);
			if (position == 0) {
				fragment = new PoiMapFragment();
			} else {
				fragment = new BrisariaFragment();
			}
			fragment.setArguments(bundle);
			return fragment;
		}

		@Override
		public int getCount() {
			// The fixed count of 2 matches the two titles and the two fragment branches.
			return 2;
		}
	}
}
