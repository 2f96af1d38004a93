// Stand-in for the Play Billing library's SKU details query (obfuscated name), run by the client
// stand-in: it describes each SKU asked for as a product of the given type.
package e2;

import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsResponseListener;
import com.android.billingclient.api.b_2;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import org.json.JSONObject;

public class r_2 implements Callable<Void> {
    private final String type;
    private final List<m_2> skus;
    private final SkuDetailsResponseListener listener;

    public r_2(b_2 client, String type, List<m_2> skus, SkuDetailsResponseListener listener) {
        this.type = type;
        this.skus = skus;
        this.listener = listener;
    }

    @Override
    public Void call() throws Exception {
        ArrayList<SkuDetails> details = new ArrayList<>();
        for (m_2 sku : skus) {
            // Details hold only productId and type, unlike Play's, which add price and title.
            details.add(new SkuDetails(new JSONObject().put("productId", sku.a).put("type", type).toString()));
        }
        listener.onSkuDetails(k_2.k, details);
        return null;
    }
}
