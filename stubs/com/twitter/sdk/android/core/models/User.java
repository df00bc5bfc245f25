/* Stand-in for Twitter Kit 1.x, written for this project (not the vendor's code). */
package com.twitter.sdk.android.core.models;

public class User {
	public final String name;
	public final String email;
	public final String profileImageUrl;

	public User(String name, String email, String profileImageUrl) {
		this.name = name;
		this.email = email;
		this.profileImageUrl = profileImageUrl;
	}
}
