package de.alratia.osmlocator.base.activities;

import android.content.Context;
import android.net.Uri;

import de.alratia.aroundme.R;

/**
 * Facts about the app that go into a report.
 */
public class AppInfo {
    /** A link that answers the reporter by email. */
    public static String getAnswerLink(Context context, CharSequence email) {
        // Both parts are URI-encoded, so an address or an app name holding spaces, "&" or "?"
        // stays intact.
        return "mailto:" + Uri.encode(email.toString()) + "?subject=" + Uri.encode(context.getString(R.string.app_name));
    }
}
