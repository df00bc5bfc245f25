package com.TELLAVIA.utils;

import android.os.SystemClock;

import java.util.Date;

/**
 * Trusted clock: once initServerDate has run, the time is the server date plus the time elapsed
 * since then, so changing the device clock does not move it. Before that it is the device time.
 */
public class SecureDate {

	private static final SecureDate instance = new SecureDate();

	private long serverTime;
	private long elapsedAtInit;
	private boolean initialised;

	public static SecureDate getInstance() {
		return instance;
	}

	public synchronized void initServerDate(Date date) {
		serverTime = date.getTime();
		elapsedAtInit = SystemClock.elapsedRealtime();
		initialised = true;
	}

	// Never null.
	public synchronized Date getDate() {
		if (!initialised) {
			return new Date();
		}
		return new Date(serverTime + SystemClock.elapsedRealtime() - elapsedAtInit);
	}
}
