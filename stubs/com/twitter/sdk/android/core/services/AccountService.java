/* Stand-in for Twitter Kit 1.x, written for this project (not the vendor's code). */
package com.twitter.sdk.android.core.services;

import android.os.Handler;
import android.os.Looper;

import com.twitter.sdk.android.core.Callback;
import com.twitter.sdk.android.core.Result;
import com.twitter.sdk.android.core.TwitterException;
import com.twitter.sdk.android.core.models.User;

import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;

/**
 * Answers from the account in the JSON file named by the system property shukaansi.twitter
 * ({"id","screen_name","name","email","profile_image_url"}), later on the main looper.
 */
public class AccountService {
	public void verifyCredentials(Boolean includeEntities, Boolean skipStatus, final Callback<User> callback) {
		String file = System.getProperty("shukaansi.twitter");
		Runnable answer;
		try {
			JSONObject account = new JSONObject(new String(Files.readAllBytes(Paths.get(file)), StandardCharsets.UTF_8));
			final User user = new User(text(account, "name"), text(account, "email"), text(account, "profile_image_url"));
			answer = () -> callback.success(new Result<>(user));
		} catch (Exception e) {
			answer = () -> callback.failure(new TwitterException("Invalid or expired token."));
		}
		new Handler(Looper.getMainLooper()).post(answer);
	}

	/** A missing or null field is null, as the service leaves out an e-mail it may not share. */
	private static String text(JSONObject account, String name) {
		return account.isNull(name) ? null : account.optString(name);
	}
}
