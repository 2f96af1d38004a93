/*
 * Applies the result of a purchase query to BillingManager's feature level, and is posted to the
 * main thread by SkuDetailsCallback.postResult. When the result code is 0, the first purchase that
 * is not in state 4 and whose a() contains the pro or promo SKU raises the level to 2, and an
 * acknowledgement is started when that purchase is not yet acknowledged. If no purchase matches
 * and notifyIfEmpty is set, the level drops to 1. A non-zero result only logs its code and
 * message, leaving the level unchanged.
 */
package app.billing;

import android.text.TextUtils;

import com.android.billingclient.api.Purchase;

import de.alratia.aroundme.R;

import e2.k_2;
import e2.p_2;
import e2.q_2;

import app.purchase.AcknowledgeListener;

import app.error.ErrorReporter;

import app.place.DataChangeReason;

import java.util.List;

/**
 * Handles the purchases returned by a purchases query.
 */
public class PurchaseTask implements Runnable {
  public final BillingManager manager;
  public final e2.d_2 result;
  public final List purchases;
  /**
   * When true, a successful result with no matching purchase sets the level to 1;
   * SkuDetailsCallback always passes true.
   */
  public final boolean notifyIfEmpty;

  public PurchaseTask(BillingManager manager, e2.d_2 result,
               List purchases, boolean notifyIfEmpty) {
    this.manager = manager;
    this.result = result;
    this.purchases = purchases;
    this.notifyIfEmpty = notifyIfEmpty;
  }

  @Override
  public void run() {
    // This default reason is what the level-1 call below reports when nothing matched.
    DataChangeReason reason = DataChangeReason.eGenericChange;
    // Process the result.
    if (this.result.a == 0) {
      for (Purchase p : (List<Purchase>)purchases) {
        // Purchase state 1 means purchased
        boolean purchased = (p.c.optInt("purchaseState", 1) != 4 ? 1 : 2) == 1;
        if (purchased && (p.a().contains(manager.context.getString(R.string.iab_sku))
            || p.a().contains(manager.context.getString(R.string.iab_sku_promo)))) {
          // Update feature level from Purchase
          reason = !p.c.optBoolean("acknowledged", true) ?
              DataChangeReason.eChangeAfterPurchase :
              DataChangeReason.eGenericChange
          ;
          // A purchase whose acknowledged flag is false reports eChangeAfterPurchase, so listeners
          // can tell a fresh purchase from a restored one; a missing flag defaults to true and
          // reports eGenericChange.
          manager.setFeatureLevel(2, reason);

          // Acknowledge the purchase if not yet acknowledged
          if (!p.c.optBoolean("acknowledged", true)) {
            com.android.billingclient.api.b_2 billingClient = (com.android.billingclient.api.b_2) manager.billingClient ;
            String purchaseToken = p.c.optString("token", p.c.optString("purchaseToken"));
            if (purchaseToken == null) {
              throw new IllegalArgumentException("Purchase token must be set");
            }
            e2.a_2 params = new e2.a_2();
            params.a = purchaseToken;
            // The acknowledge listener ignores the result
            AcknowledgeListener acknowledgePurchaseResponseListener = AcknowledgeListener.INSTANCE;
            // The acknowledgement is submitted through f only when b() is true, the token is
            // non-empty and k is set; the other branches submit nothing.
            if (!billingClient.b()) {
              e2.d_2 billingResult = k_2.l;
            } else if (TextUtils.isEmpty(params.a)) {
              f4.a_2.f("BillingClient",
                  "Please provide a valid purchase token.");
              e2.d_2 billingResult = k_2.i;
            } else if (!billingClient.k) {
              e2.d_2 billingResult = k_2.b;
            } else if (billingClient.f(
                new q_2(billingClient, params,
                    acknowledgePurchaseResponseListener),
                30000L, new p_2(acknowledgePurchaseResponseListener), billingClient.c()) == null) {
              billingClient.e();
            }
          } // End acknowledge purchase

          // Returning here skips any later purchases as well as the notifyIfEmpty downgrade.
          return; // Found gold, respond to best feature level
        }
      }
      if (notifyIfEmpty) {
        manager.setFeatureLevel(1, reason);
      }
    }
    else {
      ErrorReporter.getInstance().log("Error in handlePurchases() "
          + "/ response code: " + this.result.a
          + " / message: " + this.result.b);
    }
  }

}
