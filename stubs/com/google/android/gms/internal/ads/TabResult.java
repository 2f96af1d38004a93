// Stand-in for the ad SDK's result of a tab_url request (com.google.android.gms.internal.ads): the
// URL the tab was asked for.
package com.google.android.gms.internal.ads;

import android.net.Uri;

public final class TabResult {
    public final Uri uri;

    public TabResult(Uri uri) {
        this.uri = uri;
    }
}
