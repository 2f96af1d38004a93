/*
 * Holds the app's feature level and drives a Google Play billing connection that can raise it. The
 * constructor reads the stored level from default shared preferences, builds the billing client
 * with this object as listener and starts connecting. onBillingSetupFinished2 then either queries
 * the pro SKU and the user's in-app purchases, or schedules a reconnect with a growing delay. SKU
 * results come back through SkuDetailsCallback, which stores proSkuDetails, and launchBillingFlow2
 * can only start a purchase once that has happened. Purchase results go through
 * SkuDetailsCallback.postResult to a PurchaseTask on the main thread, which calls setFeatureLevel;
 * that persists the level and notifies registered listeners when it changes.
 */
package app.billing;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import com.android.billingclient.api.ProxyBillingActivity;
import com.android.billingclient.api.SkuDetails;

import de.alratia.aroundme.R;

import app.fuel.PoiManager;
import app.place.DataChangeReason;
import app.util.DialogUtils;

import e2.f_2;
import e2.h_2;
import e2.k_2;
import e2.m_2;
import e2.p_2;
import e2.q_2;
import e2.r_2;
import e2.u_2;

import app.error.ErrorReporter;

import enums.ApiStatus;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Objects;
import java.util.concurrent.CancellationException;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Handler to Google Play billing services.
 */
public class BillingManager implements f_2,
                                       e2.b_2 {
  /**
   * Shared instance read by getInstance, which throws until this field has been assigned; the lint
   * suppression covers keeping a Context reachable from a static field.
   */
  @SuppressLint("StaticFieldLeak")
  public static BillingManager instance = null;

  // Reconnect on failure
  public long retryDelay = 1000;
  /**
   * Set to true by a successful setup result; queryPurchases returns without doing anything while
   * it is false.
   */
  public boolean connected = false;

  /**
   * Used for resources, default shared preferences and the package manager, and read by
   * PurchaseTask and SkuDetailsCallback to look up the SKU strings.
   */
  public final Context context;
  /**
   * Pro version details
   */
  public SkuDetails proSkuDetails;

  /**
   * Feature level listeners
   */
  public final ArrayList<FeatureLevelListener> listeners =
          new ArrayList<>();

  /**
   * Feature level, from initialization or shared preferences.
   */
  public int featureLevel;

  /** In-App Billing client. */
  public final com.android.billingclient.api.a_2 billingClient;

  /** Singleton access. */
  public static BillingManager getInstance() {
    if (instance == null) {
      throw new IllegalArgumentException(
          "BillingManager.initInstance() must be called before BillingManager.getInstance()");
    }
    return instance;
  }

  /** Main constructor */
  public BillingManager(Context context) {
    // The level is read under app_feature_level_key; when that key is absent, the default is 1 if
    // the boolean stored under is_pro_version_key is true and 0 otherwise, so the older boolean
    // setting still maps to a level.
    this.context = context;

    // Init feature level
    this.featureLevel = PreferenceManager.getDefaultSharedPreferences(context)
            .getInt(
                    context.getResources().getString(R.string.app_feature_level_key),
                    PreferenceManager.getDefaultSharedPreferences(context)
                            .getBoolean(context.getResources().getString(R.string.is_pro_version_key), false) ?
                            1 :
                            0
            );

    // A stored value at or beyond the number of ApiStatus constants cannot be looked up and is
    // replaced by 1.
    if (featureLevel >= ApiStatus.values().length) {
      featureLevel = 1;
    }
    else {
      featureLevel = ApiStatus.values()[featureLevel]; // Convert storage format
    }

    // Initialize Google Play Billing
    billingClient = new com.android.billingclient.api.b_2(null, true, context, this);

    // Start connecting to the billing service
    ((com.android.billingclient.api.b_2) this.billingClient).a(this);
  }

  public int getFeatureLevel() {
    // Watches always get feature level 2
    if (context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_WATCH)) {
      return 2;
    }
    // Objects.requireNonNull throws NullPointerException when PoiManager.getInstance() returns
    // null, so on non-watch devices this getter fails until that instance exists.
    Objects.requireNonNull(PoiManager.getInstance());
    return featureLevel;
  }

  /**
   * Start purchase flow
   * @param activity Activity used to launch purchase flow
   */
  @SuppressWarnings("CatchAndPrintStackTrace")
  public void launchBillingFlow2(Activity activity) {
    // proSkuDetails is set only by SkuDetailsCallback.onSkuDetails after a successful setup and
    // SKU query; until then the user gets the error dialog and the attempt is logged instead of a
    // purchase being started.
    if (proSkuDetails == null) {
      DialogUtils.showMessageDialog(activity, R.string.error, R.string.error_purchasing_pro);
      ErrorReporter.getInstance().log("Error in launchBillingFlow() "
          + "/ PRO version sku not yet fetched!");
      return;
    }

    com.android.billingclient.api.a_2 billingClient = this.billingClient ;

    // Start billing flow
    ArrayList<SkuDetails> skuDetailsList = new ArrayList<>();
    // The flow carries exactly this one SKU.
    skuDetailsList.add(proSkuDetails);

    // Validate the SKU details
    if (skuDetailsList.isEmpty()) {
      throw new IllegalArgumentException("SkuDetails must be provided.");
    }
    // The checks keep these rules: the list is non-empty, every entry is non-null, and when there
    // is more than one entry all entries share the first one's b() and c() values unless either
    // side's b() is "play_pass_subs"; any breach throws IllegalArgumentException.
    for (int i = 0; i < skuDetailsList.size(); i++) {
      if (skuDetailsList.get(i) == null) {
        throw new IllegalArgumentException("SKU cannot be null.");
      }
    }
    if (skuDetailsList.size() > 1) {
      SkuDetails firstSkuDetails = skuDetailsList.get(0);
      String firstType = firstSkuDetails.b();
      for (int i = 0; i < skuDetailsList.size(); i++) {
        SkuDetails otherSkuDetails = skuDetailsList.get(i);
        if (!firstType.equals("play_pass_subs") && !otherSkuDetails.b().equals("play_pass_subs")
            && !firstType.equals(otherSkuDetails.b())) {
          throw new IllegalArgumentException("SKUs should have the same type.");
        }
      }
      String firstPackageName = firstSkuDetails.c();
      for (int i = 0; i < skuDetailsList.size(); i++) {
        SkuDetails otherSkuDetails = skuDetailsList.get(i);
        if (!firstType.equals("play_pass_subs") && !otherSkuDetails.b().equals("play_pass_subs")
            && !firstPackageName.equals(otherSkuDetails.c())) {
          throw new IllegalArgumentException("All SKUs must have the same package name.");
        }
      }
    }

    // Billing flow parameters
    e2.c_2 billingFlowParams = new e2.c_2();
    // Field a becomes true when the first SKU's c() is non-empty; together with g, b, d and e it
    // decides below whether the client must have j set before the flow may continue.
    billingFlowParams.a = !skuDetailsList.get(0).c().isEmpty();
    billingFlowParams.b = null;
    billingFlowParams.d = null;
    billingFlowParams.c = null;
    billingFlowParams.e = 0;
    billingFlowParams.f = skuDetailsList;
    billingFlowParams.g = false;

    com.android.billingclient.api.b_2 billingClientInternal =
            (com.android.billingclient.api.b_2) billingClient;
    e2.d_2 responseCode;
    // Each failing branch stores its result in responseCode, passes it to d and leaves the
    // labelled block, so the check after the block sees the failure; only the path that starts the
    // purchase activity reaches the final k_2.k assignment.
    launch: {
      // When b() is false, no request is made and the result is k_2.l.
      if (!billingClientInternal.b()) {
        responseCode = k_2.l;
        billingClientInternal.d(responseCode);
      } else {
        ArrayList flowSkuDetails = new ArrayList<>();
        flowSkuDetails.addAll(billingFlowParams.f);
        SkuDetails skuDetails = (SkuDetails) flowSkuDetails.get(0);
        String skuType = skuDetails.b();
        // A "subs" SKU is refused with k_2.n when the client's h flag is false.
        if (skuType.equals("subs") && !billingClientInternal.h) {
          f4.a_2.f("BillingClient", "Current client doesn't support subscriptions.");
          responseCode = k_2.n;
          billingClientInternal.d(responseCode);
        } else if ((!billingFlowParams.g && billingFlowParams.b == null && billingFlowParams.d == null
            && billingFlowParams.e == 0 && !billingFlowParams.a ? 0 : 1) != 0 && !billingClientInternal.j) {
          // This branch is taken when any of g, b, d, e or a is set while j is false; with the
          // values assigned above only a can be set, so it happens exactly when the SKU's c() is
          // non-empty.
          f4.a_2.f("BillingClient", "Current client doesn't support extra params for buy intent.");
          responseCode = k_2.g;
          billingClientInternal.d(responseCode);
        } else if (flowSkuDetails.size() > 1 && !billingClientInternal.o) {
          // Reached for more than one SKU when the client's o flag is false.
          f4.a_2.f("BillingClient", "Current client doesn't support multi-item purchases.");
          responseCode = k_2.o;
          billingClientInternal.d(responseCode);
        } else {
          // Joins the SKUs' string forms with ", ", so two entries give "X, Y"; the result appears
          // only in log messages.
          String skuNames = "";
          for (int i = 0; i < flowSkuDetails.size(); i++) {
            skuNames = skuNames + flowSkuDetails.get(i);
            if (i < flowSkuDetails.size() - 1) {
              skuNames = skuNames + ", ";
            }
          }
          f4.a_2.e("BillingClient",
                  "Constructing buy intent for " + skuNames + ", item type: " + skuType);
          Future future;
          // With j set, a u_2 task gets an extra-parameter bundle and a chosen API version;
          // otherwise a q_2 task gets only the SKU and its type.
          if (billingClientInternal.j) {
            boolean supportsApi9 = billingClientInternal.k;
            boolean pendingPurchasesEnabled = billingClientInternal.p;
            String libraryVersion = billingClientInternal.b;
            Bundle extraParams = new Bundle();
            extraParams.putString("playBillingLibraryVersion", libraryVersion);
            int prorationMode = billingFlowParams.e;
            if (prorationMode != 0) {
              extraParams.putInt("prorationMode", prorationMode);
            }
            if (!TextUtils.isEmpty(billingFlowParams.b)) {
              extraParams.putString("accountId", billingFlowParams.b);
            }
            if (!TextUtils.isEmpty(billingFlowParams.d)) {
              extraParams.putString("obfuscatedProfileId", billingFlowParams.d);
            }
            if (billingFlowParams.g) {
              extraParams.putBoolean("vr", true);
            }
            if (!TextUtils.isEmpty(null)) {
              extraParams.putStringArrayList("skusToReplace",
                      new ArrayList<>(Arrays.asList(new String[]{null})));
            }
            if (!TextUtils.isEmpty(billingFlowParams.c)) {
              extraParams.putString("oldSkuPurchaseToken", billingFlowParams.c);
            }
            if (!TextUtils.isEmpty(null)) {
              extraParams.putString("oldSkuPurchaseId", null);
            }
            if (!TextUtils.isEmpty(null)) {
              extraParams.putString("paymentsPurchaseParams", null);
            }
            // The pending-purchases flag is added only when both k and p are set on the client.
            if (supportsApi9 && pendingPurchasesEnabled) {
              extraParams.putBoolean("enablePendingPurchases", true);
            }
            ArrayList<String> skuDetailsTokens = new ArrayList<>();
            ArrayList<String> offerIdTokens = new ArrayList<>();
            ArrayList<String> offerIds = new ArrayList<>();
            ArrayList<Integer> offerTypes = new ArrayList<>();
            ArrayList<String> serializedDocids = new ArrayList<>();
            boolean hasOfferIdTokens = false;
            boolean hasOfferIds = false;
            int hasOfferTypes = 0;
            boolean hasSerializedDocids = false;
            // Each SKU adds exactly one entry to offerIdTokens, offerIds, offerTypes and
            // serializedDocids, even an empty one, so those lists stay index-aligned with
            // flowSkuDetails; the has flags record whether any entry is non-empty, and a list goes
            // into the bundle only then. skuDetailsTokens instead receives only non-empty tokens.
            for (int i = 0; i < flowSkuDetails.size(); i++) {
              SkuDetails item = (SkuDetails) flowSkuDetails.get(i);
              if (!item.b.optString("skuDetailsToken").isEmpty()) {
                skuDetailsTokens.add(item.b.optString("skuDetailsToken"));
              }
              String originalJson = item.a;
              String offerIdToken = "";
              // The offer id token is parsed from item.a rather than read from item.b; if that
              // string is not valid JSON the token stays empty.
              try {
                offerIdToken = new JSONObject(originalJson).optString("offer_id_token");
              } catch (JSONException e) {
                // Keep the empty offer id token
              }
              String offerId = item.b.optString("offer_id");
              // optInt yields 0 for a missing key, so a SKU without offer_type does not set
              // hasOfferTypes.
              int offerType = item.b.optInt("offer_type");
              String serializedDocid = item.b.optString("serializedDocid");
              offerIdTokens.add(offerIdToken);
              hasOfferIdTokens |= !TextUtils.isEmpty(offerIdToken);
              offerIds.add(offerId);
              hasOfferIds |= !TextUtils.isEmpty(offerId);
              offerTypes.add(Integer.valueOf(offerType));
              hasOfferTypes |= offerType != 0 ? 1 : 0;
              hasSerializedDocids |= !TextUtils.isEmpty(serializedDocid);
              serializedDocids.add(serializedDocid);
            }
            if (!skuDetailsTokens.isEmpty()) {
              extraParams.putStringArrayList("skuDetailsTokens", skuDetailsTokens);
            }
            if (hasOfferIdTokens) {
              // Offer id tokens need the client's m flag; without it the result is k_2.h and no
              // request is submitted.
              if (!billingClientInternal.m) {
                responseCode = k_2.h;
                billingClientInternal.d(responseCode);
                break launch;
              }
              extraParams.putStringArrayList("SKU_OFFER_ID_TOKEN_LIST", offerIdTokens);
            }
            if (hasOfferIds) {
              extraParams.putStringArrayList("SKU_OFFER_ID_LIST", offerIds);
            }
            if (hasOfferTypes != 0) {
              extraParams.putIntegerArrayList("SKU_OFFER_TYPE_LIST", offerTypes);
            }
            if (hasSerializedDocids) {
              extraParams.putStringArrayList("SKU_SERIALIZED_DOCID_LIST", serializedDocids);
            }
            int hasPackageName;
            // A non-empty c() on the first SKU is copied into the bundle and, together with the
            // client's n flag, selects API version 15 below.
            if (!TextUtils.isEmpty(skuDetails.c())) {
              extraParams.putString("skuPackageName", skuDetails.c());
              hasPackageName = 1;
            } else {
              hasPackageName = 0;
            }
            if (!TextUtils.isEmpty(null)) {
              extraParams.putString("accountName", null);
            }
            // The first SKU is passed to u_2 directly, so only the entries after it are listed
            // here, each with its b() value in a parallel list.
            if (flowSkuDetails.size() > 1) {
              ArrayList<String> additionalSkus = new ArrayList<>(flowSkuDetails.size() - 1);
              ArrayList<String> additionalSkuTypes = new ArrayList<>(flowSkuDetails.size() - 1);
              for (int i = 1; i < flowSkuDetails.size(); i++) {
                additionalSkus.add(((SkuDetails) flowSkuDetails.get(i)).a());
                additionalSkuTypes.add(((SkuDetails) flowSkuDetails.get(i)).b());
              }
              extraParams.putStringArrayList("additionalSkus", additionalSkus);
              extraParams.putStringArrayList("additionalSkuTypes", additionalSkuTypes);
            }
            // The proxy package comes from the PROXY_PACKAGE extra of the launching activity's
            // intent; when that package is not installed, its version is recorded as the text
            // "package not found" rather than failing the flow.
            if (!TextUtils.isEmpty(activity.getIntent().getStringExtra("PROXY_PACKAGE"))) {
              String proxyPackage = activity.getIntent().getStringExtra("PROXY_PACKAGE");
              extraParams.putString("proxyPackage", proxyPackage);
              try {
                extraParams.putString("proxyPackageVersion",
                        billingClientInternal.e.getPackageManager().getPackageInfo(proxyPackage, 0).versionName);
              } catch (PackageManager.NameNotFoundException e) {
                extraParams.putString("proxyPackageVersion", "package not found");
              }
            }
            int apiVersion;
            // Picks the API version: 15 when n is set and a package name was added, else 9 when k
            // is set, else 7 or 6 depending on g; for example, n false and k true gives 9.
            if (billingClientInternal.n && hasPackageName != 0) {
              apiVersion = 15;
            } else if (billingClientInternal.k) {
              apiVersion = 9;
            } else {
              apiVersion = billingFlowParams.g ? 7 : 6;
            }
            future = billingClientInternal.f(new u_2(billingClientInternal, apiVersion, skuDetails, skuType,
                    billingFlowParams, extraParams), 5000L, null, billingClientInternal.c);
          } else {
            future = billingClientInternal.f(new q_2(billingClientInternal, skuDetails, skuType), 5000L, null,
                    billingClientInternal.c);
          }
          try {
            // Blocks the calling thread for at most 5000 ms while the submitted task produces the
            // buy intent bundle.
            Bundle buyIntentBundle = (Bundle) future.get(5000L, TimeUnit.MILLISECONDS);
            int buyResponseCode = f4.a_2.a(buyIntentBundle, "BillingClient");
            String debugMessage = f4.a_2.d(buyIntentBundle, "BillingClient");
            // A non-zero code read from the bundle becomes the result, together with the bundle's
            // debug message, and no activity is started.
            if (buyResponseCode != 0) {
              f4.a_2.f("BillingClient",
                      "Unable to buy item, Error response code: " + buyResponseCode);
              responseCode = new e2.d_2();
              responseCode.a = buyResponseCode;
              responseCode.b = debugMessage;
              billingClientInternal.d(responseCode);
              break launch;
            }
            // On success, the PendingIntent stored under BUY_INTENT is handed to
            // ProxyBillingActivity, which is started from the given activity.
            Intent intent = new Intent(activity, ProxyBillingActivity.class);
            intent.putExtra("BUY_INTENT", (PendingIntent) buyIntentBundle.getParcelable("BUY_INTENT"));
            activity.startActivity(intent);
          } catch (TimeoutException | CancellationException e) {
            f4.a_2.f("BillingClient",
                    "Time out while launching billing flow: ; for sku: " + skuNames + "; try to reconnect");
            responseCode = k_2.m;
            billingClientInternal.d(responseCode);
            break launch;
          } catch (Exception e) {
            f4.a_2.f("BillingClient",
                    "Exception while launching billing flow: ; for sku: " + skuNames + "; try to reconnect");
            responseCode = k_2.l;
            billingClientInternal.d(responseCode);
            break launch;
          }
          responseCode = k_2.k;
        }
      }
    }

    // Process response code
    if (responseCode.a != 0) {
      DialogUtils.showMessageDialog(activity, R.string.error, R.string.error_purchasing_pro);
      ErrorReporter.getInstance().log("Error in launchBillingFlow() "
          + "/ response code: " + responseCode.a
          + " / message: " + responseCode.b);
    }
  }

  /**
   * Connection to Google Play billing services setup onCompleted callback.
   */
  @SuppressWarnings("unused")
  public void onBillingSetupFinished2(e2.d_2 billingResult) {
    // Code 0 means success; resetting retryDelay makes a later failure start its backoff again at
    // 1000 ms.
    if (billingResult.a == 0) {
      // Successfully connected / started / restored connection
      retryDelay = 1000;
      // connected must be true before queryPurchases runs at the end of this block, or that call
      // does nothing.
      connected = true;

      { com.android.billingclient.api.a_2 billingClient = this.billingClient;
        // Only the SKU from R.string.iab_sku is queried, as an "inapp" item; PurchaseTask also
        // accepts the promo SKU, but only the iab_sku details end up in proSkuDetails.
        List<String> skuList =
            Collections.singletonList(context.getString(R.string.iab_sku));
        ArrayList<String> skuArrayList = new ArrayList<>(skuList);
        SkuDetailsCallback
            skuDetailsResponseListener
            = new SkuDetailsCallback(this, 0);
        com.android.billingclient.api.b_2 billingClientInternal =
                (com.android.billingclient.api.b_2) billingClient;
        String itemType = "inapp";
        if (!billingClientInternal.b()) {
          skuDetailsResponseListener.onSkuDetails(k_2.l,
                  null);
        } else if (TextUtils.isEmpty(itemType)) {
          f4.a_2.f("BillingClient",
                  "Please fix the input params. SKU type can't be empty.");
          skuDetailsResponseListener.onSkuDetails(k_2.f,
                  null);
        } else {
          ArrayList<m_2> execParams =
                  new ArrayList<>();
          for (String skuName : skuArrayList) {
            // An empty SKU resource string throws IllegalArgumentException here, before any
            // request is submitted.
            if (TextUtils.isEmpty(skuName))
              throw new IllegalArgumentException("SKU must be set.");
            execParams.add(new m_2(skuName));
          }
          // The query is submitted through f with a 30000 ms value and a p_2 wrapper around the
          // same callback; when f returns null, the callback receives the result of e() with no
          // list. queryPurchases then starts right away, without waiting for this result.
          if (billingClientInternal.f(new r_2(billingClientInternal, itemType, execParams,
                  skuDetailsResponseListener), 30000L, new p_2(
                  skuDetailsResponseListener), billingClientInternal.c()) == null) {
            skuDetailsResponseListener.onSkuDetails(billingClientInternal.e(),
                    null);
          }
        }

        // Query purchases now to restore state.
        queryPurchases();
      }
    }
    else {
      // A failed setup is logged with its code and message, then a reconnect is scheduled.
      ErrorReporter.getInstance().log("onBillingSetupFinished() "
          + "/ response code: " + billingResult.a
          + " / message: " + billingResult.b);
      // Try reconnecting after a short while.
      scheduleReconnect();
    }
  }

  // Query async for purchases done by this user
  @SuppressWarnings("Convert2Lambda")
  public void queryPurchases() {
    // Prerequisite: billing connection initialized
    if (connected) {
      // The early-exit paths below give responseListener.postResult a result and an empty list,
      // and postResult posts them as a PurchaseTask.
      com.android.billingclient.api.a_2 billingClient = this.billingClient;
      SkuDetailsCallback
          responseListener =
          new SkuDetailsCallback(this, 1);
      com.android.billingclient.api.b_2 billingClientInternal =
              (com.android.billingclient.api.b_2) billingClient;
      String itemType = "inapp";
      // When b() is false, the listener gets k_2.l and an empty list without any request.
      if (!billingClientInternal.b()) {
        e2.d_2
                billingResult = k_2.l;
        responseListener.postResult(billingResult, Collections.emptyList());
      }
      else if (TextUtils.isEmpty(itemType)) {
        f4.a_2.f("BillingClient",
                "Please provide a valid SKU type.");
        e2.d_2
                billingResult = k_2.f;
        responseListener.postResult(billingResult, Collections.emptyList());
      }
      else if (billingClientInternal.f(new com.android.billingclient.api.c_2(billingClientInternal, itemType, responseListener), 30000L, new h_2(responseListener), billingClientInternal.c()) == null) {
        // When f returns null, the listener gets the result from e().
        e2.d_2
                billingResult = billingClientInternal.e();
        responseListener.postResult(billingResult, Collections.emptyList());
      }
    }
  }

  /**
   * Schedule will do exponential retries up to a limit
   */
  public final void scheduleReconnect() {
    // The reconnect runs on the main looper after the current retryDelay. The delay is then
    // doubled for the next failure and capped at 900000 ms, so from the default 1000 ms the waits
    // are 1, 2, 4 and so on up to 512 seconds, then 900 seconds each.
    android.os.Handler handler = new android.os.Handler(Looper.getMainLooper());
    handler.postDelayed(
            () -> {
              // Reconnects with the same call the constructor uses, passing this object again.
              if (billingClient != null) {
                // This connects in background, and then calls
                // our listener.
                ((com.android.billingclient.api.b_2) billingClient).a(this);
              }
            },
            retryDelay);
    retryDelay =
            Math.min(retryDelay * 2, 15 * 60 * 1000 /* msecs */);
  }

  /** Modify feature level. */
  public void setFeatureLevel(int featureLevel, DataChangeReason reason) {
    boolean featureLevelChanged = this.featureLevel != featureLevel;
    this.featureLevel = featureLevel;
    Context context = this.context ;

    // Changing feature level also stores it back to shared prefs.
    {
      SharedPreferences.Editor prefs;
      prefs = PreferenceManager.getDefaultSharedPreferences(context).edit();
      // The level is written back on every call, changed or not, in the ApiStatus storage form
      // that the constructor reads; apply commits to disk asynchronously.
      prefs.putInt(
              context.getResources().getString(R.string.app_feature_level_key),
              // Convert to Storage format
              ApiStatus.toStorageValue(featureLevel));
      prefs.apply();
    }

    // Only inform listeners if state changed
    if (featureLevelChanged) {
      // Listeners run on the calling thread in list order; a listener that adds or removes itself
      // from listeners during this loop would make the for-each throw
      // ConcurrentModificationException.
      for (FeatureLevelListener listener : listeners) {
        listener.onFeatureLevelChanged(reason);
      }
    }
  }

}
