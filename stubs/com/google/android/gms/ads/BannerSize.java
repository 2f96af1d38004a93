// Stand-in for the ads SDK's banner size.
package com.google.android.gms.ads;

import android.content.Context;

public final class BannerSize {
    public static final BannerSize STANDARD = new BannerSize(50);

    /** Height in density-independent pixels. */
    public final int height;

    public BannerSize(int height) {
        this.height = height;
    }

    public int getHeightInPixels(Context context) {
        return Math.round(height * context.getResources().getDisplayMetrics().density);
    }
}
