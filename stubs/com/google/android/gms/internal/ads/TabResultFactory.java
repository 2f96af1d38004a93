// Stand-in for the ad SDK's factory of tab_url results (com.google.android.gms.internal.ads).
package com.google.android.gms.internal.ads;

import android.net.Uri;

public final class TabResultFactory {
    public TabResult create(Uri uri) {
        return new TabResult(uri);
    }
}
