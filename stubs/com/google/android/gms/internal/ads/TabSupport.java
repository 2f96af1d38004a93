// Stand-in for the ad SDK's check that a tab can be shown (com.google.android.gms.internal.ads):
// some app on the device must open web links.
package com.google.android.gms.internal.ads;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

public final class TabSupport {
    public static boolean canOpenWebLinks(Context context) {
        Intent view = new Intent(Intent.ACTION_VIEW, Uri.parse("https://"));
        return !context.getPackageManager().queryIntentActivities(view, 0).isEmpty();
    }
}
