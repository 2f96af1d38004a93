/*
 * Relays interstitial full-screen events to the main activity reached through the host. A shown ad
 * notifies the activity, a dismissal clears the activity's interstitialAd field, and a failure to
 * show is only logged, with the AdError's string form inside the message.
 */
package de.alratia.osmlocator.base.activities;

import app.error.ErrorReporter;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdListener;

public class InterstitialListener extends AdListener {
	public final AppMainActivity.InterstitialHost host;

	public InterstitialListener(AppMainActivity.InterstitialHost host) {
		super();
		this.host = host;
	}


	@Override
	public void onAdShowedFullScreenContent() {
		host.getMainActivity().onInterstitialShown();
	}

	@Override
	public void onAdFailedToShowFullScreenContent(AdError adError) {
		ErrorReporter.getInstance().log("Failed to show interstitial ad (" + adError + ")");
	}

	@Override
	public void onAdDismissedFullScreenContent() {
		host.getMainActivity().interstitialAd = null;
	}

}
