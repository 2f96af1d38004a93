// Stand-in for the ads SDK's ad listener: what a banner or an interstitial tells the app. The
// stand-in ads load nothing, so they only ever report failures.
package com.google.android.gms.ads;


public abstract class AdListener {
    public void onAdFailedToLoad(AdError error) {
    }

    public void onAdShowedFullScreenContent() {
    }

    public void onAdFailedToShowFullScreenContent(AdError error) {
    }

    public void onAdDismissedFullScreenContent() {
    }
}
