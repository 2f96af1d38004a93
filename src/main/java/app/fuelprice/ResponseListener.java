package app.fuelprice;

import org.json.JSONObject;

/** Receives a request's JSON answer, or the message of its error. */
public interface ResponseListener {
    /**
     * Receives either the JSON answer or an error message.
     */
    void deliverJson(JSONObject result);

    void deliverError(String message);
}
