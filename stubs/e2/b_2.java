// Stand-in for the Play Billing library's BillingClientStateListener (obfuscated name).
package e2;

public interface b_2 {
    void onBillingSetupFinished2(d_2 billingResult);
}
