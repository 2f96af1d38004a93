// Stand-in for the Play Billing library's listener of purchases query answers.
package com.android.billingclient.api;

import java.util.List;

public interface PurchasesResponseListener {
    void postResult(e2.d_2 billingResult, List purchases);
}
