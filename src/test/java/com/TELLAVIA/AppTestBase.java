package com.TELLAVIA;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.view.View;
import android.widget.TextView;

import com.TELLAVIA.firebase.ShukhUser;
import com.TELLAVIA.standin.GoogleWebStandIn;
import com.TELLAVIA.utils.Constant;
import com.TELLAVIA.utils.SingleTonClass;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLocationManager;
import org.robolectric.shadows.ShadowLooper;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import static org.robolectric.Shadows.shadowOf;

/**
 * Common ground of the app's tests: a clean database and auth stand-in, the local Google web
 * stand-in, a device that reports a position, and small helpers to drive screens as a person would.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
	static {
		try {
			GoogleWebStandIn.start();
		} catch (java.io.IOException e) {
			throw new IllegalStateException(e);
		}
	}

	protected static final double LAT = 43.6532, LNG = -79.3832;

	@Before
	public void cleanDevice() throws Exception {
		// LocationUtils keeps the first application's location manager; each test has a new one.
		java.lang.reflect.Field locationUtils = com.TELLAVIA.utils.LocationUtils.class.getDeclaredField("instance");
		locationUtils.setAccessible(true);
		locationUtils.set(null, null);
		FirebaseDatabase.reset();
		FirebaseAuth.reset();
		Constant.currentUser = null;
		Constant.userKeys.clear();
		SingleTonClass.friendArrayList.clear();
		SingleTonClass.shukNotifications.clear();
		// A fresh process: no database reference kept from an earlier user, billing not ready.
		SingleTonClass.matchRefrance = null;
		SingleTonClass.NotificationRefrance = null;
		SingleTonClass.friendReference = null;
		com.TELLAVIA.ui.MainFragment.readyToPurchase = false;
		com.TELLAVIA.ui.EventList.addEvent = false;
		// No store on the device: the in-app billing service cannot be bound (unpaid).
		shadowOf(RuntimeEnvironment.getApplication()).declareActionUnbindable("com.android.vending.billing.InAppBillingService.BIND");
		ShadowAlarmManager.setAutoSchedule(true);
		location(LAT, LNG);
		// The app's start-up time sync answers from the host's clock; the device clock here is
		// Robolectric's, which drifts from it over a run. Once the sync is done (AsyncTasks run one
		// after another), the device's own clock is taken as right, as on a phone set correctly.
		java.util.concurrent.CountDownLatch synced = new java.util.concurrent.CountDownLatch(1);
		android.os.AsyncTask.SERIAL_EXECUTOR.execute(synced::countDown);
		synced.await(30, TimeUnit.SECONDS);
		com.TELLAVIA.utils.SecureDate.getInstance().initServerDate(new java.util.Date());
	}

	protected Context app() {
		return RuntimeEnvironment.getApplication();
	}

	/** The device reports this position on both providers. */
	protected void location(double lat, double lng) {
		ShadowLocationManager lm = shadowOf((LocationManager) app().getSystemService(Context.LOCATION_SERVICE));
		lm.setLocationEnabled(true);
		for (String provider : new String[] {LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER}) {
			lm.setProviderEnabled(provider, true);
			Location l = new Location(provider);
			l.setLatitude(lat);
			l.setLongitude(lng);
			l.setTime(System.currentTimeMillis());
			lm.simulateLocation(l);
		}
	}

	/**
	 * Lets the main looper and background threads (AsyncTasks, the web stand-in) run, the looper's
	 * clock no faster than the real one: the app's trusted time runs on the looper's clock and is
	 * compared with the device clock.
	 */
	protected void settle() {
		for (int i = 0; i < 15; i++) {
			try {
				Thread.sleep(20);
			} catch (InterruptedException ignored) {
			}
			ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS);
		}
		ShadowLooper.idleMainLooper();
	}

	protected <T extends Activity> T start(Class<T> cls) {
		return start(cls, new Intent(app(), cls));
	}

	protected <T extends Activity> T start(Class<T> cls, Intent intent) {
		T activity = Robolectric.buildActivity(cls, intent).setup().get();
		settle();
		return activity;
	}

	/** Starts the activity that was started last, as the system would. */
	@SuppressWarnings("unchecked")
	protected <T extends Activity> T follow(Class<T> expected) {
		Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		if (next == null || !next.getComponent().getClassName().equals(expected.getName())) {
			throw new AssertionError("expected " + expected.getSimpleName() + " to be started, was " + next);
		}
		return start(expected, next);
	}

	protected void click(Activity activity, int id) {
		View v = activity.findViewById(id);
		v.performClick();
		settle();
	}

	protected void type(Activity activity, int id, String text) {
		((TextView) activity.findViewById(id)).setText(text);
	}

	/** The message of the dialog on screen, or null. */
	protected String dialogMessage() {
		Dialog d = ShadowDialog.getLatestDialog();
		if (d == null || !d.isShowing()) {
			return null;
		}
		TextView msg = d.findViewById(ca.brinenix.shukaansi.R.id.msg);
		return msg == null ? null : msg.getText().toString();
	}

	/** The snapshot at this database path, read once. */
	protected DataSnapshot snapshot(String path) {
		final DataSnapshot[] value = new DataSnapshot[1];
		FirebaseDatabase.getInstance().getReference(path).addListenerForSingleValueEvent(new ValueEventListener() {
			@Override
			public void onDataChange(DataSnapshot snapshot) {
				value[0] = snapshot;
			}

			@Override
			public void onCancelled(DatabaseError error) {
			}
		});
		settle();
		return value[0];
	}

	/** Reads the value at this database path (null when absent). */
	protected Object read(String path) {
		return snapshot(path).getValue();
	}

	protected void write(String path, Object value) {
		FirebaseDatabase.getInstance().getReference(path).setValue(value);
		settle();
	}

	/**
	 * Creates an account and its user record, located at the given point, and leaves nobody signed
	 * in. Returns the uid.
	 */
	protected String user(String email, String firstName, int gender, int lookingFor, double lat, double lng) {
		FirebaseAuth auth = FirebaseAuth.getInstance();
		auth.createUserWithEmailAndPassword(email, "secret1");
		settle();
		String uid = auth.getCurrentUser().getUid();
		auth.signOut();
		Map<String, Object> user = new HashMap<>();
		user.put("uid", uid);
		user.put("emailId", email);
		user.put("firstName", firstName);
		user.put("lastName", "Test");
		user.put("gender", gender);
		user.put("lookingFor", lookingFor);
		user.put("age", 30);
		user.put("g", new com.firebase.geofire.core.GeoHash(lat, lng).getGeoHashString());
		user.put("l", java.util.Arrays.asList(lat, lng));
		write(Constant.userNode + "/" + uid, user);
		return uid;
	}

	/** Signs in as that account, as the app would after a login. */
	protected ShukhUser signIn(String email) {
		FirebaseAuth.getInstance().signInWithEmailAndPassword(email, "secret1");
		settle();
		String uid = FirebaseAuth.getInstance().getCurrentUser().getUid();
		Constant.currentUser = snapshot(Constant.userNode + "/" + uid).getValue(ShukhUser.class);
		return Constant.currentUser;
	}
}
