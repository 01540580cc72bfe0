/*
 * Stand-in for Fabric's Kit (not in Maven Central): a part of the crash kit that Fabric starts.
 */
package io.fabric.sdk.android;

public abstract class Kit {
}
