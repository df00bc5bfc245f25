/* Stand-in for the Facebook SDK, written for this project (not the vendor's code). */
package com.facebook;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONObject;

/** Answers "/me" from the token's account with the fields asked for (id when none are named). */
public class GraphRequest {
	private final AccessToken accessToken;
	private final String graphPath;
	private Bundle parameters;
	private final Callback callback;

	public interface Callback {
		void onCompleted(GraphResponse response);
	}

	public GraphRequest(AccessToken accessToken, String graphPath, Bundle parameters, HttpMethod httpMethod, Callback callback) {
		this.accessToken = accessToken;
		this.graphPath = graphPath;
		this.parameters = parameters;
		this.callback = callback;
	}

	public void setParameters(Bundle parameters) {
		this.parameters = parameters;
	}

	/** The callback runs later on the main looper. */
	public void executeAsync() {
		JSONObject answer = null;
		if (accessToken != null && "/me".equals(graphPath)) {
			answer = new JSONObject();
			String fields = parameters == null ? null : parameters.getString("fields");
			for (String field : (fields == null ? "id" : fields).split(",")) {
				try {
					answer.putOpt(field.trim(), accessToken.account.opt(field.trim()));
				} catch (Exception e) {
				}
			}
		}
		final GraphResponse response = new GraphResponse(answer);
		new Handler(Looper.getMainLooper()).post(() -> callback.onCompleted(response));
	}
}
