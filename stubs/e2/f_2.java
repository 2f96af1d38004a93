// Stand-in for the Play Billing library's PurchasesUpdatedListener (obfuscated name); the client
// stand-in has no purchase to tell it of.
package e2;

public interface f_2 {
}
