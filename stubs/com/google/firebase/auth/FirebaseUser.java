/* Stand-in for Firebase Authentication, written for this project (not the vendor's code). */
package com.google.firebase.auth;

/** An account of the FirebaseAuth stand-in: e-mail and password, or a provider key. */
public class FirebaseUser {
	private final String uid;
	final String email;
	final String password;
	final String providerKey;

	FirebaseUser(String uid, String email, String password, String providerKey) {
		this.uid = uid;
		this.email = email;
		this.password = password;
		this.providerKey = providerKey;
	}

	public String getUid() {
		return uid;
	}
}
