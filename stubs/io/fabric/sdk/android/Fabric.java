/* Stand-in for Fabric, written for this project (not the vendor's code). */
package io.fabric.sdk.android;

import android.content.Context;

/** Nothing to start: the stand-in kits need no set-up, so with() only marks Fabric initialised. */
public class Fabric {
	private static Fabric instance;

	public static synchronized Fabric with(Context context, Kit... kits) {
		if (instance == null) {
			instance = new Fabric();
		}
		return instance;
	}

	public static synchronized boolean isInitialized() {
		return instance != null;
	}
}
