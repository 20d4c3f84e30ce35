// Stand-in for Fabric's Kit (the crash-reporting SDK is not available here): a service that
// Fabric.with starts.
package io.fabric.sdk.android;

/**
 * Declares no methods, unlike Fabric's Kit.
 */
public abstract class Kit {
}
