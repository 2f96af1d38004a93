/*
 * Decides whether a request can be served by opening a tab, and if so produces its result
 * asynchronously. canHandle requires an Activity context, TabSupport approval and a non-empty
 * "tab_url" option. fetchResult reads the same option, parses it into a Uri and hands it with the
 * request to a TabContinuation that runs on the given executor.
 */
package app.fuelprice;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import com.google.android.gms.internal.ads.Futures;
import com.google.android.gms.internal.ads.TabContinuation;
import com.google.android.gms.internal.ads.TabResult;
import com.google.android.gms.internal.ads.TabResultFactory;
import com.google.android.gms.internal.ads.TabSupport;

import java.util.concurrent.Executor;

/**
 * Resolver that handles requests whose extras carry a "tab_url"
 * when running inside an activity.
 */
public final class TabUrlResolver implements ResultFetcher<TabResult> {

    public final Context context;
    public final TabHelper tabHelper;
    public final Executor executor;
    public final TabResultFactory resultFactory;

    public TabUrlResolver(final Context context, final Executor executor,
                          final TabHelper tabHelper, final TabResultFactory resultFactory) {
        this.context = context;
        this.tabHelper = tabHelper;
        this.executor = executor;
        this.resultFactory = resultFactory;
    }

    @Override
    public final ResultFuture<TabResult> fetchResult(RequestContext ctx, final RequestExtras extras) {
        String urlString;
        // A failure while reading the option, such as a null options bundle, is treated the same
        // as an absent URL.
        try {
            urlString = extras.options.getString("tab_url");
        } catch (Exception e) {
            urlString = null;
        }

        // Without a URL, the continuation gets a null Uri rather than failing here.
        final Uri parsedUri = urlString != null ? Uri.parse(urlString) : null;

        // The already-completed null future only starts the continuation, which is scheduled
        // through the executor.
        return Futures.transform(
                Futures.immediateFuture(null),
                new TabContinuation<>(this, parsedUri, ctx, extras),
                executor
        );
    }

    @Override
    public final boolean canHandle(RequestContext requestContext, final RequestExtras extras) {
        // Only an Activity context is accepted, and TabSupport.canOpenWebLinks must also agree.
        if (!(context instanceof Activity) || !TabSupport.canOpenWebLinks(context)) {
            return false;
        }

        String urlString;
        try {
            urlString = extras.options.getString("tab_url");
        } catch (Exception e) {
            urlString = null;
        }

        // TextUtils.isEmpty is true for both null and "", so a missing, unreadable or empty option
        // all yield false.
        return !TextUtils.isEmpty(urlString);
    }
}
