/* Stand-in for Firebase Authentication, written for this project (not the vendor's code). */
package com.google.firebase.auth;

/** The result of a successful sign-in or account creation. */
public class AuthResult {
	private final FirebaseUser user;

	AuthResult(FirebaseUser user) {
		this.user = user;
	}

	public FirebaseUser getUser() {
		return user;
	}
}
