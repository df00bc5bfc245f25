// Stand-in for Google Play services (play-services-base) written for this project; not the vendor's code.
package com.google.android.gms.common.api;

import android.content.Context;

/** A client for the stand-in services, which need no connection: calls work at any time. */
public final class GoogleApiClient {
	private GoogleApiClient() {
	}

	public void connect() {
	}

	public void disconnect() {
	}

	public static final class Builder {
		public Builder(Context context) {
		}

		public Builder addApi(Api api) {
			return this;
		}

		public GoogleApiClient build() {
			return new GoogleApiClient();
		}
	}
}
