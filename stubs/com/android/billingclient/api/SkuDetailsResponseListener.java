// Stand-in for the Play Billing library's listener of SKU details answers.
package com.android.billingclient.api;

import java.util.List;

public interface SkuDetailsResponseListener {
    void onSkuDetails(e2.d_2 billingResult, List skuDetailsList);
}
