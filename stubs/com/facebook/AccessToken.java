/* Stand-in for the Facebook SDK, written for this project (not the vendor's code). */
package com.facebook;

import org.json.JSONObject;

/** The stand-in's token carries the signed-in account ({"id","first_name","last_name","gender","email"}). */
public class AccessToken {
	private static AccessToken currentAccessToken;
	final JSONObject account;

	public AccessToken(JSONObject account) {
		this.account = account;
	}

	/** One token per account, so that Firebase ties the same user to it each time. */
	public String getToken() {
		return "facebook-token-" + account.optString("id");
	}

	public static AccessToken getCurrentAccessToken() {
		return currentAccessToken;
	}

	public static void setCurrentAccessToken(AccessToken accessToken) {
		currentAccessToken = accessToken;
	}
}
