package de.alratia.osmlocator.base.activities;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.google.android.gms.ads.AdView;

import de.alratia.aroundme.R;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdListener;

/**
 * Shows a banner's state in the text view that stands in its place while it has no ad.
 */
public class AdStatusListener extends AdListener {
    public final Context context;
    public final TextView statusView;
    public final AdView adView;

    public AdStatusListener(Context context, TextView statusView, AdView adView) {
        this.context = context;
        this.statusView = statusView;
        this.adView = adView;
    }

    @Override
    public void onAdFailedToLoad(AdError error) {
        // GONE also frees the banner's space in the layout, so the status text can take its place.
        adView.setVisibility(View.GONE);
        // The error's message goes into the string resource's placeholder.
        statusView.setText(context.getString(R.string.ad_failed_to_load, error.message));
        statusView.setVisibility(View.VISIBLE);
    }
}
