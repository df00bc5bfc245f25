/* Stand-in for Twitter Kit 1.x, written for this project (not the vendor's code). */
package com.twitter.sdk.android.core;

public class Result<T> {
	public final T data;

	public Result(T data) {
		this.data = data;
	}
}
