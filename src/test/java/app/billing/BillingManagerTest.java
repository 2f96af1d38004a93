/*
 * Checks BillingManager against the test billing client. The first test covers the stored level
 * being read at start, the level dropping when the query finds no purchase, and the level rising
 * after a purchase, with the purchase acknowledged and listeners told each time. The second test
 * covers the buy flow started from a dialog's positive button: when it fails it shows the purchase
 * error message and leaves the level at 1.
 */
package app.billing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import app.FreshApp;
import android.app.Activity;
import android.app.Application;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Looper;
import android.preference.PreferenceManager;

import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.b_2;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import app.place.DataChangeReason;
import app.util.ActivityDialogClickListener;
import de.alratia.aroundme.R;

@RunWith(RobolectricTestRunner.class)
public class BillingManagerTest {
    private Application app;
    private SharedPreferences prefs;

    @Before
    public void setUp() throws Exception {
        app = FreshApp.start();
        prefs = PreferenceManager.getDefaultSharedPreferences(app);
    }

    @Test
    public void levelIsKeptAndFollowsThePurchases() throws Exception {
        // The stored value is the level minus one, so storing 1 means level 2; before any query
        // answers, the manager reports 2.
        prefs.edit().putInt("app_feature_level_key", 1).commit();
        BillingManager manager = new BillingManager(app);
        List<DataChangeReason> told = new ArrayList<>();
        manager.listeners.add(told::add);
        assertEquals(2, manager.getFeatureLevel());

        // the stand-in reports no purchase
        shadowOf(Looper.getMainLooper()).idle();
        // When the empty purchase list arrives, the level falls to 1, and 1 minus 1 is stored as
        // 0.
        assertEquals(1, manager.getFeatureLevel());
        assertEquals(0, prefs.getInt("app_feature_level_key", -1));

        // An unacknowledged pro_version purchase; after the query and an idle pass, the level
        // should be 2, stored as 1, and the purchase acknowledged.
        Purchase purchase = new Purchase("{\"productId\":\"pro_version\",\"purchaseToken\":\"t1\",\"acknowledged\":false}");
        ((b_2) manager.billingClient).purchases.add(purchase);
        manager.queryPurchases();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, manager.getFeatureLevel());
        assertEquals(1, prefs.getInt("app_feature_level_key", -1));
        // Listeners hear two things in order: a generic change for the drop to level 1, then a
        // change after purchase for the rise to 2.
        assertEquals(List.of(DataChangeReason.eGenericChange, DataChangeReason.eChangeAfterPurchase), told);
        assertTrue(purchase.c.getBoolean("acknowledged"));
    }

    @Test
    public void buyFlowEndsUnpaidWithTheErrorDialog() {
        // Installed as the shared instance, and idled so that the product details load before the
        // buy flow is tried.
        BillingManager.instance = new BillingManager(app);
        shadowOf(Looper.getMainLooper()).idle();
        assertNotNull(BillingManager.instance.proSkuDetails);
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

        // The positive button starts the buy flow; it ends without a purchase, so the error dialog
        // appears and the level stays 1.
        new ActivityDialogClickListener(activity).onClick(null, DialogInterface.BUTTON_POSITIVE);

        assertEquals(app.getString(R.string.error_purchasing_pro),
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        assertEquals(1, BillingManager.instance.getFeatureLevel());
    }
}
