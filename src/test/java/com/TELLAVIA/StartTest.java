/*
 * Checks SplashScreen's start-up paths. Without a network, it shows an alert that closes the app.
 * With location off, it shows a dialog and makes a round trip through the system location
 * settings. Otherwise it routes to Login, to SignUp in profile-fill mode, or to MainActivity,
 * depending on the signed-in account's record. The file also checks SecureDate's fallback to the
 * device clock. Connectivity and location are set through Robolectric shadows. The settings result
 * is fed back with receiveResult, and fixes are pushed with location() followed by settle().
 * started() drains the queue of started activities, so once follow() has taken the expected
 * screen, it reports whether that screen was started again.
 */
package com.TELLAVIA;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.provider.Settings;

import ca.brinenix.shukaansi.R;

import com.TELLAVIA.ui.MyApplication;
import com.TELLAVIA.utils.Constant;
import com.TELLAVIA.utils.SecureDate;
import com.google.firebase.auth.FirebaseAuth;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLocationManager;

import java.net.ServerSocket;
import java.util.Date;

/**
 * Start: the splash screen's network and location gates, its routing of a new device, a signed-in
 * user and an unfinished profile, and the server time taken at process start.
 */
public class StartTest extends AppTestBase {

	@Test
	public void newDeviceReachesLoginAfterTheSplash() throws Exception {
		start(SplashScreen.class);
		// Sleeps 3.3 s of real time rather than advancing the looper, then settles what has come
		// due.
		Thread.sleep(3300);
		settle();
		Login login = follow(Login.class);
		assertTrue(login.findViewById(R.id.btnLogin).isShown());
	}

	@Test
	public void signedInUserWithProfileOpensMain() {
		// A nonzero lookingFor (male) makes the record count as complete, so the route is
		// MainActivity.
		user("ana@example.com", "Ana", Constant.female, Constant.male, LAT, LNG);
		signIn("ana@example.com");
		start(SplashScreen.class);
		MainActivity main = follow(MainActivity.class);
		assertEquals("Ana", Constant.currentUser.getFirstName());
		assertTrue(main.findViewById(R.id.swipe_deck) != null);
	}

	@Test
	public void signedInUserWithoutLookingForFillsTheProfile() {
		// lookingFor 0 marks the profile as unfinished, which routes to SignUp with profileFill
		// set.
		user("bo@example.com", "Bo", Constant.male, 0, LAT, LNG);
		signIn("bo@example.com");
		start(SplashScreen.class);
		SignUp signUp = follow(SignUp.class);
		Intent intent = signUp.getIntent();
		assertTrue(intent.getBooleanExtra("profileFill", false));
	}

	@Test
	public void withoutNetworkTheAlertClosesTheApp() {
		ConnectivityManager connectivity = (ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE);
		// A null active network is how the shadow reports that there is no connection.
		shadowOf(connectivity).setActiveNetworkInfo(null);
		SplashScreen splash = start(SplashScreen.class);
		assertEquals(app().getString(R.string.internet_chk), dialogMessage());
		// okbtn on the network alert must finish the splash.
		ShadowDialog.getLatestDialog().findViewById(R.id.okbtn).performClick();
		assertTrue(splash.isFinishing());
	}

	@Test
	public void locationOffAsksForTheSettingsAndGoesOnAtTheFirstFix() {
		user("cy@example.com", "Cy", Constant.male, Constant.female, LAT, LNG);
		signIn("cy@example.com");
		shadowOf((LocationManager) app().getSystemService(Context.LOCATION_SERVICE)).setLocationEnabled(false);
		SplashScreen splash = start(SplashScreen.class);
		assertEquals(app().getString(R.string.TXT_MSG_LOCATION_DISABLED), dialogMessage());

		// Back from the settings with location still off: the same question again.
		Dialog first = openSettings();
		// The settings screen must be started for a result, with the location-source action and
		// request code 15.
		ShadowActivity.IntentForResult settings = shadowOf(splash).getNextStartedActivityForResult();
		assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, settings.intent.getAction());
		assertEquals(15, settings.requestCode);
		// The result code is RESULT_CANCELED in both rounds, so only the location state tells the
		// two rounds apart.
		shadowOf(splash).receiveResult(settings.intent, Activity.RESULT_CANCELED, null);
		settle();
		// A new dialog instance must appear; the first one is not shown again.
		assertNotSame(first, ShadowDialog.getLatestDialog());
		assertEquals(app().getString(R.string.TXT_MSG_LOCATION_DISABLED), dialogMessage());

		// Turned on this time: the first fix is kept and the signed-in user goes on to Main.
		openSettings();
		// The fix is pushed before the result is delivered, so a position is known when the splash
		// resumes.
		location(LAT, LNG);
		shadowOf(splash).receiveResult(shadowOf(splash).getNextStartedActivityForResult().intent, Activity.RESULT_CANCELED, null);
		settle();
		// A second fix after routing; the stored latitude must equal this one, LAT + 0.01, saved
		// as its String form.
		location(LAT + 0.01, LNG);
		settle();
		follow(MainActivity.class);
		assertEquals(String.valueOf(LAT + 0.01), app().getSharedPreferences(Constant.prefranceName, 0).getString(Constant.latitude, null));
	}

	@Test
	public void backFromTheSettingsTheLastKnownLocationGoesOnOnce() {
		// Signed in, but the account has no user record.
		FirebaseAuth.getInstance().createUserWithEmailAndPassword("dee@example.com", "secret1");
		shadowOf((LocationManager) app().getSystemService(Context.LOCATION_SERVICE)).setLocationEnabled(false);
		SplashScreen splash = start(SplashScreen.class);
		openSettings();
		location(LAT, LNG);
		shadowOf(splash).receiveResult(shadowOf(splash).getNextStartedActivityForResult().intent, Activity.RESULT_CANCELED, null);
		settle();
		follow(Login.class);
		location(LAT + 0.01, LNG);
		settle();
		// follow() took the first Login, so a true result here would mean the later fix started
		// Login a second time.
		assertFalse(started(Login.class));
	}

	@Test
	public void fixesBeforeTheLookupAnswersOpenMainOnceAndStopWithTheSplash() {
		user("cy@example.com", "Cy", Constant.male, Constant.female, LAT, LNG);
		signIn("cy@example.com");
		ShadowLocationManager lm = shadowOf((LocationManager) app().getSystemService(Context.LOCATION_SERVICE));
		lm.setLocationEnabled(false);
		// Built with an ActivityController instead of start() so the test can destroy the splash
		// later.
		ActivityController<SplashScreen> splash = Robolectric.buildActivity(SplashScreen.class).setup();
		settle();
		openSettings();
		// Turned on in the settings, with no position known yet.
		lm.setLocationEnabled(true);
		// Both providers are enabled with no last known position, so the splash has to wait for a
		// live fix.
		for (String provider : new String[] {LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER}) {
			lm.setProviderEnabled(provider, true);
			lm.setLastKnownLocation(provider, null);
		}
		shadowOf(splash.get()).receiveResult(shadowOf(splash.get()).getNextStartedActivityForResult().intent, Activity.RESULT_CANCELED, null);
		location(LAT, LNG);
		settle();
		follow(MainActivity.class);
		// MainActivity must have been started exactly once, since follow() already consumed one
		// start.
		assertFalse(started(MainActivity.class));

		// After the splash is destroyed, a further fix must not reach the stored latitude.
		splash.destroy();
		location(LAT + 0.01, LNG);
		settle();
		assertNotEquals(String.valueOf(LAT + 0.01), app().getSharedPreferences(Constant.prefranceName, 0).getString(Constant.latitude, null));
	}

	/** Takes every activity started so far; true when that screen is among them. */
	private boolean started(Class<? extends Activity> screen) {
		boolean found = false;
		// Pulls each started intent until none is left, which empties the queue. The |= keeps
		// scanning past a match so every intent is drained.
		for (Intent next; (next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null; ) {
			found |= next.getComponent() != null && next.getComponent().getClassName().equals(screen.getName());
		}
		return found;
	}

	/** Taps Settings on the location dialog; returns that dialog. */
	private Dialog openSettings() {
		// The location dialog is taken as the latest dialog shown.
		Dialog dialog = ShadowDialog.getLatestDialog();
		dialog.findViewById(R.id.okbtn).performClick();
		settle();
		return dialog;
	}

	@Test
	public void serverTimeFallsBackToTheDeviceClock() throws Exception {
		String google = System.getProperty("shukaansi.google.base");
		// Binding port 0 and closing the socket gives a local port with nothing listening, so the
		// time request fails.
		ServerSocket closed = new ServerSocket(0);
		closed.close();
		// Resets SecureDate to epoch 0 so the loop can tell when any new date has been set.
		SecureDate.getInstance().initServerDate(new Date(0));
		System.setProperty("shukaansi.google.base", "http://127.0.0.1:" + closed.getLocalPort());
		try {
			((MyApplication) app()).onCreate();
			// The request runs on a background thread: wait (at most about 15 s) for its answer.
			for (int i = 0; i < 100 && SecureDate.getInstance().getDate().getTime() < 1000000000000L; i++) {
				settle();
			}
		} finally {
			// Puts the previous base back so later tests use the usual endpoint.
			System.setProperty("shukaansi.google.base", google);
		}
		// Within 60 s of the device clock, so the fallback time was used.
		assertTrue(Math.abs(SecureDate.getInstance().getDate().getTime() - new Date().getTime()) < 60000);
	}
}
