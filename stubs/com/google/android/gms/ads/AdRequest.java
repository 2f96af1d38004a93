// Stand-in for the ads SDK's AdRequest: a request for an ad; the stand-in serves none.
package com.google.android.gms.ads;

public final class AdRequest {
    public AdRequest(Builder builder) {
    }

    public static final class Builder {
    }
}
