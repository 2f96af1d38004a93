/*
 * Shows a compact details screen with a title, the poi's bound list item and two buttons. One
 * button opens the poi's location in any app that handles a geo URI, and the other starts
 * navigation through PoiActions.
 */
package de.alratia.osmlocator.base.activities;

import android.content.Intent;
import android.location.Location;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import views.PoiItemViews;

import de.alratia.aroundme.R;

import actions.PoiActions;


public class WearDetailsActivity extends BaseActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_activity_details_wear);

		TextView title = findViewById(R.id.poiDetailsHeader);
		title.setText(R.string.detail_activity_title);

		PoiItemViews.bind(this, findViewById(R.id.poiDetailsListItem), poi);
		findViewById(R.id.poiDetailsFABShowOnMap).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				Location loc = poi.location;
				// Builds "geo:lat,lng" from the location, so 48.1 and 11.5 give "geo:48.1,11.5".
				// It is then sent as an ACTION_VIEW intent through PoiActions.startIntent.
				Uri gmmIntentUri = Uri.parse("geo:" + loc.getLatitude() + "," + loc.getLongitude());
				Intent mapIntent = new Intent(Intent.ACTION_VIEW, gmmIntentUri);
				PoiActions.startIntent(WearDetailsActivity.this, mapIntent);
			}
		});
		findViewById(R.id.poiDetailsFABDirections).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				PoiActions.navigateTo(WearDetailsActivity.this, poi);
			}
		});
	}

}
