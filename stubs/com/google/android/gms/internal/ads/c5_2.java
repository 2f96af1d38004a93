// Stand-in for the ad SDK's factory of tab_url results (com.google.android.gms.internal.ads).
package com.google.android.gms.internal.ads;

import android.net.Uri;

public final class c5_2 {
    public y2_2 a(Uri uri) {
        return new y2_2(uri);
    }
}
