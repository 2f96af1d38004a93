// Stand-in for the Play Billing library's SKU entry of a SKU details query (obfuscated name).
package e2;

public class m_2 {
    public final String a;

    public m_2(String sku) {
        a = sku;
    }
}
