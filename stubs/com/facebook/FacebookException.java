/* Stand-in for the Facebook SDK, written for this project (not the vendor's code). */
package com.facebook;

public class FacebookException extends RuntimeException {
	public FacebookException(String message) {
		super(message);
	}
}
