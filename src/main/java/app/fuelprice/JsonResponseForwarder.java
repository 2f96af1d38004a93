package app.fuelprice;

import org.json.JSONObject;

public final class JsonResponseForwarder implements ResponseListener {
    public final com.google.android.gms.internal.ads.w1_2 delegate;

    public JsonResponseForwarder(final com.google.android.gms.internal.ads.w1_2 delegate) {
        this.delegate = delegate;
    }

    @Override
    public final void deliverJson(final JSONObject result) {
        // Successful JSON is passed to the delegate unchanged.
        delegate.a(result);
    }

    @Override
    public final void deliverError(final String message) {
        // An error string is wrapped in an ErrorEvent, so the delegate receives it on its error
        // path.
        delegate.c(new ErrorEvent(message));
    }
}
