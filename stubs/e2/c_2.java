// Stand-in for the Play Billing library's BillingFlowParams (obfuscated name).
package e2;

import com.android.billingclient.api.SkuDetails;

import java.util.ArrayList;

public class c_2 {
    // package name given; account id; old SKU purchase token; profile id; proration mode; SKUs; VR
    public boolean a;
    public String b;
    public String c;
    public String d;
    public int e;
    public ArrayList<SkuDetails> f;
    public boolean g;
}
