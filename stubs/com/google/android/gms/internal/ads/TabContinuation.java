// Stand-in for the ad SDK's continuation of a tab_url request (com.google.android.gms.internal.ads):
// it opens no tab and answers the resolver's result for the URL.
package com.google.android.gms.internal.ads;

import android.net.Uri;

import app.fuelprice.RequestContext;
import app.fuelprice.RequestExtras;
import app.fuelprice.TabUrlResolver;

public final class TabContinuation<I> {
    private final TabUrlResolver resolver;
    private final Uri uri;

    public TabContinuation(TabUrlResolver resolver, Uri uri, RequestContext context, RequestExtras extras) {
        this.resolver = resolver;
        this.uri = uri;
    }

    public TabResult apply(I input) {
        return resolver.resultFactory.create(uri);
    }
}
