// Stand-in for Fabric's Kit base class (io.fabric.sdk.android:fabric is not on Maven Central):
// a component handed to Fabric.with.
package io.fabric.sdk.android;

public abstract class Kit {
}
