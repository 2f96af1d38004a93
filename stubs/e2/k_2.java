// Stand-in for the Play Billing library's table of billing results (obfuscated name).
package e2;

public class k_2 {
    public static final d_2 b = result(-2, "Client does not support acknowledging purchases.");
    public static final d_2 f = result(5, "SKU type or SKU list is missing.");
    public static final d_2 g = result(-2, "Client does not support extra params.");
    public static final d_2 h = result(-2, "Client does not support offer id tokens.");
    public static final d_2 i = result(5, "Invalid purchase token.");
    public static final d_2 k = result(0, "");
    public static final d_2 l = result(-1, "Service disconnected.");
    public static final d_2 m = result(-3, "Timeout communicating with service.");
    public static final d_2 n = result(-2, "Client does not support subscriptions.");
    public static final d_2 o = result(-2, "Client does not support multi-item purchases.");

    private static d_2 result(int code, String message) {
        d_2 result = new d_2();
        result.a = code;
        result.b = message;
        return result;
    }
}
