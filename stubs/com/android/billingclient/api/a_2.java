// Stand-in for the Play Billing library's BillingClient (obfuscated name); b_2 is the client.
package com.android.billingclient.api;

public abstract class a_2 {
}
