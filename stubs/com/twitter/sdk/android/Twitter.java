/* Stand-in for Twitter Kit 1.x, written for this project (not the vendor's code). */
package com.twitter.sdk.android;

import com.twitter.sdk.android.core.TwitterApiClient;
import com.twitter.sdk.android.core.TwitterAuthConfig;
import com.twitter.sdk.android.core.TwitterSession;

import io.fabric.sdk.android.Kit;

public class Twitter extends Kit {
	public Twitter(TwitterAuthConfig authConfig) {
	}

	public static TwitterApiClient getApiClient(TwitterSession session) {
		return new TwitterApiClient(session);
	}
}
