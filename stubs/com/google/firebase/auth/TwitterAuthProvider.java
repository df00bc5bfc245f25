/* Stand-in for Firebase Authentication, written for this project (not the vendor's code). */
package com.google.firebase.auth;

public class TwitterAuthProvider {
	/** The Twitter stand-in gives each account one token, so the token names the account. */
	public static AuthCredential getCredential(String token, String secret) {
		return new AuthCredential("twitter.com:" + token);
	}
}
