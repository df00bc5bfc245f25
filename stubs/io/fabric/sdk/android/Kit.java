/* Stand-in for Fabric, written for this project (not the vendor's code). */
package io.fabric.sdk.android;

/** A library that Fabric starts. */
public abstract class Kit {
}
