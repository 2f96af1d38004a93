/*
 * Forwards ResponseListener callbacks to a PendingJsonResponse: a JSON result goes to its set
 * method, and an error message is wrapped in an ErrorEvent and passed to setException.
 */
package app.fuelprice;

import com.google.android.gms.internal.ads.PendingJsonResponse;

import org.json.JSONObject;

public final class JsonResponseForwarder implements ResponseListener {
    public final PendingJsonResponse delegate;

    public JsonResponseForwarder(final PendingJsonResponse delegate) {
        this.delegate = delegate;
    }

    @Override
    public final void deliverJson(final JSONObject result) {
        delegate.set(result);
    }

    @Override
    public final void deliverError(final String message) {
        delegate.setException(new ErrorEvent(message));
    }
}
