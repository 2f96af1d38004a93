// Stand-in for the ad SDK's message extension registry (com.google.android.gms.internal.ads): it
// holds no extensions.
package com.google.android.gms.internal.ads;

public final class ExtensionRegistry {
}
