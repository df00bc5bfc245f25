/* Stand-in for Twitter Kit 1.x, written for this project (not the vendor's code). */
package com.twitter.sdk.android.core;

/** The app's consumer key and secret; the stand-in accepts any, the placeholders too. */
public class TwitterAuthConfig {
	public TwitterAuthConfig(String consumerKey, String consumerSecret) {
	}
}
