// Stand-in for the Play Billing library's BillingResult (obfuscated name).
package e2;

public class d_2 {
    // response code (0: OK) and debug message
    public int a;
    public String b;
}
