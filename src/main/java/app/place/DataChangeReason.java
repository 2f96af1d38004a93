/*
 * Names the reasons a data change can be reported: generic or after a purchase.
 */
package app.place;

public enum DataChangeReason {
    eGenericChange,
    eChangeAfterPurchase
}
