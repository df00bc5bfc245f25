/*
 * Decides where the app goes at launch, after checking the network and location services. onCreate
 * sets up Fabric, keeps any notification extras, then shows a no-network alert, shows a
 * location-settings dialog, or calls setupScreen. setupScreen either reads the signed-in user's
 * record through checkIfNewUser, or, with nobody signed in, starts a three-second timer whose
 * doFinish opens Login. Returning from the location settings registers a listener that saves each
 * fix and calls setupScreen again. The isRunning flag is shared by the timer, the record lookup,
 * the location listener and Back, so only the first path to act opens the next screen.
 */
package com.TELLAVIA;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.provider.Settings;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import ca.brinenix.shukaansi.R;

import com.TELLAVIA.custom.CustomActivity;
import com.TELLAVIA.firebase.ShukhUser;
import com.TELLAVIA.utils.Constant;
import com.TELLAVIA.utils.LocationUtils;
import com.TELLAVIA.utils.SingleTonClass;
import com.TELLAVIA.utils.TransparentProgressDialog;
import com.digits.sdk.android.Digits;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.ValueEventListener;
import com.twitter.sdk.android.Twitter;
import com.twitter.sdk.android.core.TwitterAuthConfig;
import com.twitter.sdk.android.core.TwitterCore;

import io.fabric.sdk.android.Fabric;

public class SplashScreen extends Activity {
	/**
	 * App preference file opened in onCreate; the location listener writes the latest latitude and
	 * longitude into it as strings.
	 */
	SharedPreferences sharedpreferences;
	TransparentProgressDialog progressDialog;

	private static final String TWITTER_KEY = "YOUR_TWITTER_KEY";
	private static final String TWITTER_SECRET = "YOUR_TWITTER_SECRET";
	/**
	 * Gate for leaving the splash. doFinish and the user-record lookup only navigate while it is
	 * true, and location updates re-run setupScreen only while it is true. Back, doFinish and the
	 * lookup's answer clear it.
	 */
	private boolean isRunning;
	/** Registered when location comes back from the settings; removed when the splash is destroyed. */
	private LocationListener locationListener;
	/**
	 * Notification extras copied in onCreate and passed on unchanged to MainActivity. If the
	 * launch intent has extras but lacks one of these keys, getString leaves the field null
	 * instead of "".
	 */
	String messageBody = "";
	String type ="";
	boolean bynotification = false;
	private FirebaseAuth mAuth = Constant.getFirebaseAuth();
	DatabaseReference firebaseDatabase = Constant.getFirebaseDatabaseInstance();
	/**
	 * Refreshed from FirebaseAuth on each setupScreen call.
	 */
	FirebaseUser currentUser;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.splash);
		// The key and secret feed a single auth config that Fabric's Twitter kit is started with.
		TwitterAuthConfig authConfig = new TwitterAuthConfig(TWITTER_KEY,
				TWITTER_SECRET);
		// If the first Fabric start throws, a second try with TwitterCore and Digits runs only
		// when Fabric is still not initialised. A failure there is printed and startup goes on
		// without it.
		try {
			Fabric.with(this, new Twitter(authConfig));
		} catch (Exception e) {
			try {
				if (!Fabric.isInitialized()) {
					try {
						TwitterAuthConfig authConfig1 = new TwitterAuthConfig(TWITTER_KEY,
								TWITTER_SECRET);
						Fabric.with(this, new TwitterCore(authConfig1), new Digits());
					}catch (Exception e2){
						e2.printStackTrace();
					}
				}
			} catch (Exception e2) {
			}
		}
		// Cleared so a user record from an earlier run does not linger; checkIfNewUser fills it
		// again when the record exists.
		Constant.currentUser = null;
		try {
			CustomActivity.context = this;
		} catch (Exception e) {

		}
		try {
			// Extras are read under a catch, so a malformed intent leaves the defaults in place.
			Bundle extras = getIntent().getExtras();
			if (null != extras) {
				messageBody = extras.getString("com.parse.Data");
				bynotification = extras.getBoolean("bynotification");
				type = extras.getString("type");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		sharedpreferences = getSharedPreferences(Constant.prefranceName, Context.MODE_PRIVATE);

		// Must be true before any routing step below, because every navigation path checks it
		// first.
		isRunning = true;
		// Without a network only the alert is shown, and its OK button closes the splash; nothing
		// navigates.
		if (!Constant.isNetworkAvailable(SplashScreen.this)) {
			customAlert(SplashScreen.this,
					getResources().getString(R.string.internet_chk), getResources()
							.getString(R.string.ok), getResources().getString(
									R.string.alert));
		} else {
			// When location is off, setupScreen is delayed until onActivityResult finds a provider
			// turned on.
			if (LocationUtils.getInstance(SplashScreen.this).canGetLocation()) {
				setupScreen();
			} else {
				showSettingsAlert(SplashScreen.this);
			}
		}
	}

	/**
	 * A background thread sleeps 30 steps of 100 ms, which is 3000 ms, then posts doFinish to the
	 * UI thread. Because the post is in finally, an interrupted sleep still reaches doFinish, only
	 * sooner.
	 */
	private void startSplash() {
		Thread splashThread = new Thread(new Runnable() {
			public void run() {
				try {
					int waited = 0;
					while (waited < 3000) {
						Thread.sleep(100);
						waited += 100;
					}
				} catch (Exception e) {
					e.printStackTrace();
				} finally {
					runOnUiThread(new Runnable() {
						public void run() {
							doFinish();
						}
					});
				}
			}
		});
		splashThread.start();
	}

	/**
	 * Synchronized and gated by isRunning, so several timer threads started by repeated
	 * setupScreen calls open Login only once. Nothing happens if Back or the record lookup already
	 * cleared the flag.
	 */
	private synchronized void doFinish() {
		if (isRunning) {
			isRunning = false;
			Intent i = new Intent(SplashScreen.this, Login.class);
			i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(i);
			finish();
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean result = false;
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			isRunning = false;
			finish();
			result = true;
		} else {
			result = super.onKeyDown(keyCode, event);
		}
		return result;
	}

	/**
	 * Reads the user node once. A record with lookingFor 0 goes to SignUp to fill the profile, any
	 * other record goes to MainActivity, and no record goes to Login. Only the first answer while
	 * isRunning navigates; later answers, or one after Back, do nothing. On a cancelled read
	 * nothing happens and the splash stays up.
	 */
	public void checkIfNewUser(FirebaseUser user) {

		// A single read of the node under Constant.userNode keyed by the user's uid; the listener
		// is not kept after it answers.
		firebaseDatabase.child(Constant.userNode).child(user.getUid()).addListenerForSingleValueEvent(new ValueEventListener() {
			@Override
			public void onDataChange(DataSnapshot dataSnapshot) {
				if (!isRunning) {
					return;
				}
				if (dataSnapshot.exists()) {
					// The record is kept in Constant.currentUser for later screens, and the flag
					// is cleared before any navigation below.
					Constant.currentUser = dataSnapshot.getValue(ShukhUser.class);
					isRunning = false;

					if (Constant.currentUser.getLookingFor() == 0) {
						Intent intent = new Intent(SplashScreen.this, SignUp.class);
						intent.putExtra("profileFill", true);
						intent.putExtra("user", Constant.currentUser);
						startActivity(intent);
						finish();
					} else {


						// Constant's match and notification updates and
						// SingleTonClass.CallFirstTime are started with this activity before
						// MainActivity opens.
						Constant.updateMatchTable(SplashScreen.this);
						Constant.updateNotificationTable(SplashScreen.this);
						SingleTonClass.CallFirstTime();

						Intent i = new Intent(SplashScreen.this, MainActivity.class);
						// The extras read in onCreate travel on so MainActivity can act on the
						// notification that launched the app.
						i.putExtra("com.parse.Data", messageBody);
						i.putExtra("bynotification", bynotification);
						i.putExtra("type", type);
						i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						startActivity(i);
						finish();
					}
				} else {
					isRunning = false;

					Intent i = new Intent(SplashScreen.this, Login.class);
					i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					startActivity(i);
					finish();
				}
			}

			@Override
			public void onCancelled(DatabaseError databaseError) {

			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// 15 is the request code used when opening the location settings
		if (requestCode == 15) {
			try {
				// Both providers are checked again, because the user may have left the settings
				// without turning either one on.
				LocationManager locationManager = (LocationManager) this
						.getSystemService(Context.LOCATION_SERVICE);

				// getting GPS status
				boolean isGPSEnabled = locationManager
						.isProviderEnabled(LocationManager.GPS_PROVIDER);

				// getting network status
				boolean isNetworkEnabled = locationManager
						.isProviderEnabled(LocationManager.NETWORK_PROVIDER);

				// One listener object is registered for whichever providers are requested below.
				locationListener = new LocationListener() {
					public void onLocationChanged(Location location) {
						// Each fix is stored in LocationUtils, then written to preferences; for
						// example, a latitude of 43.65 is stored as the string "43.65".
						LocationUtils.getInstance(SplashScreen.this).setLocation(
								location);
						// The signed-in user is read again on each fix. The location is pushed
						// through Constant.saveUserLocation only when both the user and the fix
						// are non-null.
						FirebaseUser currentUser = Constant.getFirebaseAuth().getCurrentUser();
						if (location != null) {
							try {
								SharedPreferences.Editor edit = sharedpreferences.edit();
								edit.putString(Constant.latitude,
										location.getLatitude() + "");
								edit.putString(Constant.lognitude, location.getLongitude() + "");
								edit.commit();
							} catch (Exception e) {
							}
						}
						if (currentUser != null && location != null) {
							Constant.saveUserLocation(currentUser,location.getLatitude(),location.getLongitude(),SplashScreen.this,sharedpreferences);
						}


						if (isRunning) {
							setupScreen();
						}
					}

					public void onStatusChanged(String provider, int status,
												Bundle extras) {
					}

					public void onProviderEnabled(String provider) {
					}

					public void onProviderDisabled(String provider) {
					}
				};
				Location location = null;
				// With both providers still off, the settings dialog comes back, so the user loops
				// until they enable one or press Cancel.
				if (!isGPSEnabled && !isNetworkEnabled) {
					showSettingsAlert(SplashScreen.this);
				} else {
					// The network provider is tried first. Zero minimum time and distance ask for
					// every update, and its last known fix is used at once when present.
					if (isNetworkEnabled) {
						locationManager.requestLocationUpdates(
								LocationManager.NETWORK_PROVIDER, 0, 0,
								locationListener);
						if (locationManager != null) {
							location = locationManager
									.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);

							if (location != null)
								LocationUtils.getInstance(SplashScreen.this)
										.setLocation(location);
						}

					}

					// GPS updates are requested only when the network gave no last known fix. When
					// both providers are on and the network has one, only the network listener is
					// registered.
					if (isGPSEnabled) {
						if (location == null) {
							locationManager.requestLocationUpdates(
									LocationManager.GPS_PROVIDER, 0, 0,
									locationListener);
							if (locationManager != null) {
								location = locationManager
										.getLastKnownLocation(LocationManager.GPS_PROVIDER);
								if (location != null)
									LocationUtils.getInstance(SplashScreen.this)
											.setLocation(location);
							}
						}

					}
					// A last known location is enough to go on; a later fix need not arrive.
					if (location != null) {
						setupScreen();
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	protected void onDestroy() {
		if (locationListener != null) {
			((LocationManager) getSystemService(LOCATION_SERVICE)).removeUpdates(locationListener);
		}
		super.onDestroy();
	}

	/**
	 * Routing entry point: a signed-in user goes to the record lookup, and anyone else waits out
	 * the timer to reach Login. It can run several times, from onCreate, onActivityResult and each
	 * location fix.
	 */
	public void setupScreen() {
		currentUser = mAuth.getCurrentUser();
		if (currentUser != null) {
			checkIfNewUser(currentUser);
		} else {
			startSplash();
		}
	}

	/**
	 * Dialog that cannot be dismissed by touching outside it. Settings opens the system location
	 * settings under request code 15, which onActivityResult picks up; Cancel closes the splash.
	 */
	public void showSettingsAlert(Context mContext) {
		final Dialog dialog = new Dialog(mContext);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		dialog.setCancelable(false);
		dialog.setContentView(R.layout.customdialogwithtwobutton);
		TextView title = (TextView) dialog.findViewById(R.id.title);
		title.setText(mContext.getResources().getString(R.string.GPS_is_settings));
		TextView msg = (TextView) dialog.findViewById(R.id.msg);
		msg.setText(mContext.getResources().getString(
				R.string.TXT_MSG_LOCATION_DISABLED));

		Button okbtn = (Button) dialog.findViewById(R.id.okbtn);
		okbtn.setText(mContext.getResources().getString(R.string.settings));
		okbtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(
						Settings.ACTION_LOCATION_SOURCE_SETTINGS);
				startActivityForResult(intent, 15);
				dialog.cancel();
			}
		});

		Button cancel = (Button) dialog.findViewById(R.id.cancel);
		cancel.setText(mContext.getResources().getString(R.string.cancel));
		cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.cancel();
				finish();
			}
		});
		dialog.show();
	}

	/**
	 * One-button dialog that cannot be dismissed by touching outside it. Its button finishes the
	 * calling activity, so the app leaves the splash without routing anywhere.
	 */
	public void customAlert(final Context context, String msgText,
							String buttonname, String alerttext) {
		final Dialog dialog = new Dialog(context);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		dialog.setCancelable(false);

		dialog.setContentView(R.layout.customdialogwithonebutton);

		TextView title = (TextView) dialog.findViewById(R.id.title);
		title.setText(alerttext);

		TextView msg = (TextView) dialog.findViewById(R.id.msg);
		msg.setText(msgText);

		Button okbtn = (Button) dialog.findViewById(R.id.okbtn);

		okbtn.setText(buttonname);
		okbtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
				dialog.dismiss();
			}
		});
		dialog.show();
	}

}
