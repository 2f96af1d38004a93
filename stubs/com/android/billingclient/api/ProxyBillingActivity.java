// Stand-in for the Play Billing library's activity that shows the buy dialog; the client
// stand-in never gets that far, as its buy flows end unpaid.
package com.android.billingclient.api;

import android.app.Activity;

public class ProxyBillingActivity extends Activity {
}
