/* Stand-in for the Facebook SDK, written for this project (not the vendor's code). */
package com.facebook;

import android.content.Intent;

/**
 * The real SDK routes the login activity's result through here. The stand-in LoginButton calls
 * its callback directly after the click, so there is nothing to route.
 */
public class CallbackManager {
	public static class Factory {
		public static CallbackManager create() {
			return new CallbackManager();
		}
	}

	public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
		return false;
	}
}
