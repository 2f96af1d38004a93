// Stand-in for the ads SDK's interstitial: it loads nothing, so loading reports a failure to load
// and showing reports a failure to show, each through the listener.
package com.google.android.gms.ads;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public final class InterstitialAd {
    private AdListener listener;

    public InterstitialAd(Context context) {
    }

    public void setAdListener(AdListener listener) {
        this.listener = listener;
    }

    public void loadAd(AdRequest request) {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (listener != null) {
                listener.onAdFailedToLoad(new AdError(3, "No ad: the ad stand-in serves none"));
            }
        });
    }

    public void show(Activity activity) {
        if (listener != null) {
            listener.onAdFailedToShowFullScreenContent(new AdError(1, "No ad loaded"));
        }
    }
}
