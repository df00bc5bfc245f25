/* Stand-in for the Facebook SDK, written for this project (not the vendor's code). */
package com.facebook;

import org.json.JSONObject;

public class GraphResponse {
	private final JSONObject jsonObject;

	GraphResponse(JSONObject jsonObject) {
		this.jsonObject = jsonObject;
	}

	/** The answer's fields, or null when the request failed (no token, or a path other than /me). */
	public JSONObject getJSONObject() {
		return jsonObject;
	}
}
