/* Stand-in for Firebase Authentication, written for this project (not the vendor's code). */
package com.google.firebase.auth;

public class FacebookAuthProvider {
	/** The Facebook stand-in gives each account one token, so the token names the account. */
	public static AuthCredential getCredential(String accessToken) {
		return new AuthCredential("facebook.com:" + accessToken);
	}
}
