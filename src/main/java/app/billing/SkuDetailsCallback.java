/*
 * Routes billing query results to BillingManager. onSkuDetails stores the details of the SKU named
 * by R.string.iab_sku in manager.proSkuDetails, which launchBillingFlow2 needs, and postResult
 * hands a purchase result to a PurchaseTask on the main thread.
 */
package app.billing;

import android.os.Handler;
import android.os.Looper;

import com.android.billingclient.api.PurchasesResponseListener;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsResponseListener;

import de.alratia.aroundme.R;

import app.error.ErrorReporter;

import java.util.List;
import java.util.Objects;

/**
 * Callback to handle SKU details and purchases query responses.
 */
public final class SkuDetailsCallback implements SkuDetailsResponseListener, PurchasesResponseListener {
  public final BillingManager manager;

  /** Main constructor */
  public SkuDetailsCallback(BillingManager manager, int kind) {
    this.manager = manager;
  }

  public void postResult(e2.d_2 billingResult, List purchases) {
    BillingManager manager = this.manager ;
    Objects.requireNonNull(manager);
    // Posting to the main looper makes the feature-level update and its listeners run on the main
    // thread, whichever thread delivered the result; notifyIfEmpty is always true here.
    new Handler(Looper.getMainLooper())
        .post(new PurchaseTask(manager, billingResult, purchases, true));
  }

  public void onSkuDetails(e2.d_2 billingResult,
                           List skuDetailsList) {
    BillingManager manager = this.manager ;
    Objects.requireNonNull(manager);
    // Process the result.
    if (billingResult.a == 0) {
      // A null or empty list, like a non-zero code, is only logged and leaves proSkuDetails as it
      // was.
      if (skuDetailsList != null && !skuDetailsList.isEmpty()) {
        for (SkuDetails skuDetails : (List<SkuDetails>) skuDetailsList) {
          String sku = skuDetails.a();
          // Only an exact match with R.string.iab_sku is stored; if several entries match, the
          // last one wins.
          if (sku.equals(manager.context.getString(R.string.iab_sku))) {
            // Store for future usage
            manager.proSkuDetails = skuDetails;
          }
        }
      }
      else {
        ErrorReporter.getInstance().log("Error in querySkuDetails(): Found null or empty SkuDetails!");
      }
    }
    else {
      ErrorReporter.getInstance().log("Error in querySkuDetails() "
          + "/ response code: " + billingResult.a
          + " / message: " + billingResult.b);
    }
  }
}
