package app.fuelprice;

import org.json.JSONObject;

/** A request's extra options, such as its "tab_url". */
public final class RequestExtras {
    public final JSONObject options;

    public RequestExtras(JSONObject options) {
        // The options object is stored as given.
        this.options = options;
    }
}
