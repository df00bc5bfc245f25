/* Stand-in for the Facebook SDK, written for this project (not the vendor's code). */
package com.facebook;

import android.content.Context;

public class FacebookSdk {
	/** Nothing to set up: the stand-in needs no application id. */
	public static void sdkInitialize(Context context) {
	}
}
