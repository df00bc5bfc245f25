/* Stand-in for Twitter Kit 1.x, written for this project (not the vendor's code). */
package com.twitter.sdk.android.core;

public abstract class Callback<T> {
	public abstract void success(Result<T> result);

	public abstract void failure(TwitterException exception);
}
