/* Stand-in for the Facebook SDK, written for this project (not the vendor's code). */
package com.facebook.login.widget;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.widget.Button;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.login.LoginResult;

import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;

/**
 * A click logs in with the account in the JSON file named by the system property
 * shukaansi.facebook ({"id","first_name","last_name","gender","email"}); with none named the login
 * is cancelled. Instead of the real route (a login activity whose result the app forwards to the
 * CallbackManager) the stand-in calls the registered callback itself, later on the main looper.
 */
public class LoginButton extends Button {
	private FacebookCallback<LoginResult> callback;

	public LoginButton(Context context) {
		this(context, null);
	}

	public LoginButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOnClickListener(view -> logIn());
	}

	/** The stand-in's accounts grant every permission. */
	public void setReadPermissions(String... permissions) {
	}

	public void registerCallback(CallbackManager callbackManager, FacebookCallback<LoginResult> callback) {
		this.callback = callback;
	}

	private void logIn() {
		final FacebookCallback<LoginResult> target = callback;
		String file = System.getProperty("shukaansi.facebook");
		Runnable result;
		if (target == null) {
			return;
		} else if (file == null) {
			result = target::onCancel;
		} else {
			try {
				final AccessToken token = new AccessToken(new JSONObject(new String(Files.readAllBytes(Paths.get(file)), StandardCharsets.UTF_8)));
				result = () -> {
					AccessToken.setCurrentAccessToken(token);
					target.onSuccess(new LoginResult(token));
				};
			} catch (Exception e) {
				result = () -> target.onError(new FacebookException(e.getMessage()));
			}
		}
		new Handler(Looper.getMainLooper()).post(result);
	}
}
