// Stand-in for the Play Billing library's Purchase: the purchase's JSON description.
package com.android.billingclient.api;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Purchase {
    public final JSONObject c;

    public Purchase(String json) throws JSONException {
        c = new JSONObject(json);
    }

    /** The SKUs bought. */
    public ArrayList<String> a() {
        ArrayList<String> skus = new ArrayList<>();
        JSONArray ids = c.optJSONArray("productIds");
        for (int i = 0; ids != null && i < ids.length(); i++) skus.add(ids.optString(i));
        // Both keys count here; the library reads productId only when productIds is absent.
        if (c.has("productId")) skus.add(c.optString("productId"));
        return skus;
    }
}
