package com.TELLAVIA.tools;

import com.TELLAVIA.standin.GoogleWebStandIn;

import org.junit.runner.JUnitCore;
import org.junit.runner.Result;

/**
 * Starts the app as a person would: the local Google web stand-in, then one Robolectric-hosted
 * session ({@link AppSession}) that launches the LAUNCHER activity and reads commands from
 * standard input (see {@link AppDriver}).
 */
public class RunApp {
	public static void main(String[] args) throws Exception {
		GoogleWebStandIn.start();
		Result result = new JUnitCore().run(AppSession.class);
		for (org.junit.runner.notification.Failure failure : result.getFailures()) {
			System.out.println(failure.getTrace());
		}
		GoogleWebStandIn.stop();
		System.exit(result.wasSuccessful() ? 0 : 1);
	}
}
