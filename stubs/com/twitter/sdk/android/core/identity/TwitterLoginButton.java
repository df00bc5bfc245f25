/* Stand-in for Twitter Kit 1.x, written for this project (not the vendor's code). */
package com.twitter.sdk.android.core.identity;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.widget.Button;

import com.twitter.sdk.android.core.Callback;
import com.twitter.sdk.android.core.Result;
import com.twitter.sdk.android.core.TwitterAuthToken;
import com.twitter.sdk.android.core.TwitterException;
import com.twitter.sdk.android.core.TwitterSession;

import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;

/**
 * A click logs in with the account in the JSON file named by the system property shukaansi.twitter
 * ({"id","screen_name","name","email","profile_image_url"}); with none named it fails. The stand-in
 * calls the callback itself, later on the main looper, instead of through an authorisation
 * activity's result.
 */
public class TwitterLoginButton extends Button {
	private Callback<TwitterSession> callback;

	public TwitterLoginButton(Context context) {
		this(context, null);
	}

	public TwitterLoginButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOnClickListener(view -> logIn());
	}

	public void setCallback(Callback<TwitterSession> callback) {
		this.callback = callback;
	}

	/** Nothing to do: the stand-in has answered the callback already. */
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
	}

	private void logIn() {
		final Callback<TwitterSession> target = callback;
		String file = System.getProperty("shukaansi.twitter");
		Runnable result;
		if (target == null) {
			return;
		}
		try {
			if (file == null) {
				throw new TwitterException("Authorization failed, request was canceled.");
			}
			JSONObject account = new JSONObject(new String(Files.readAllBytes(Paths.get(file)), StandardCharsets.UTF_8));
			String id = account.getString("id");
			final TwitterSession session = new TwitterSession(new TwitterAuthToken("twitter-token-" + id, "twitter-secret-" + id),
					Long.parseLong(id), account.optString("screen_name", null));
			result = () -> target.success(new Result<>(session));
		} catch (Exception e) {
			final TwitterException exception = e instanceof TwitterException ? (TwitterException) e : new TwitterException(e.getMessage());
			result = () -> target.failure(exception);
		}
		new Handler(Looper.getMainLooper()).post(result);
	}
}
