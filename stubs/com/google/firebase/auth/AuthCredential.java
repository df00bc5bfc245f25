/* Stand-in for Firebase Authentication, written for this project (not the vendor's code). */
package com.google.firebase.auth;

/** A provider's credential; its key names the provider account that a Firebase user is tied to. */
public class AuthCredential {
	final String key;

	AuthCredential(String key) {
		this.key = key;
	}
}
