/* Stand-in for Twitter Kit 1.x, written for this project (not the vendor's code). */
package com.twitter.sdk.android.core;

import com.twitter.sdk.android.core.services.AccountService;

public class TwitterApiClient {
	public TwitterApiClient(TwitterSession session) {
	}

	public AccountService getAccountService() {
		return new AccountService();
	}
}
