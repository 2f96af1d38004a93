// Stand-in for the Play Billing library's AcknowledgePurchaseParams (obfuscated name).
package e2;

public class a_2 {
    // purchase token
    public String a;
}
